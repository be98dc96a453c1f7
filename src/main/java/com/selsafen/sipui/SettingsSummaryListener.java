/*
 * Sets a list preference's summary to the label that matches the newly chosen value. The index of
 * newValue in getEntryValues picks the entry, so values 1,2,3 with a new value of 3 show the third
 * label. No match leaves index 0, which shows the first label. Returning true lets the value be
 * saved.
 */
package com.selsafen.sipui;

import android.preference.ListPreference;
import android.preference.Preference;

final class SettingsSummaryListener implements Preference.OnPreferenceChangeListener {
    final SettingsFragment fragment;

    SettingsSummaryListener(SettingsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        ListPreference listPref = (ListPreference) preference;
        int prefIndex = 0;
        for (int i = 0; i < listPref.getEntryValues().length; i++) {
            if (listPref.getEntryValues()[i].equals(newValue.toString())) {
                prefIndex = i;
                break;
            }
        }
        preference.setSummary(listPref.getEntries()[prefIndex]);
        return true;
    }
}
