/*
 * Wraps the CallDetail entries held by CallRecordsTask's list activity in a ColorTextAdapter and
 * installs it on that activity's list view each time it runs.
 */
package com.selsafen.sipui;

final class AdapterLoader implements Runnable {

    final CallRecordsTask owner;

    AdapterLoader(CallRecordsTask cr) {
        owner = cr;
    }

    public final void run() {
        ColorTextAdapter cta = new ColorTextAdapter(this, owner.listActivity.getApplicationContext(), owner.listActivity.entries);
        owner.listActivity.listView.setAdapter(cta);
    }
}
