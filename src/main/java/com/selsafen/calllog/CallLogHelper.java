/*
 * A DatabaseManager subclass that also keeps a log tag, a label and its own reference to the
 * context.
 */
package com.selsafen.calllog;

import android.content.Context;

public final class CallLogHelper extends DatabaseManager
{

    public CallLogHelper(Context context)
    {
        super(context);
        tag = "CallLogHelper";
        context2 = null;
        context2 = context;
    }

    public String label;
    final String tag;
    Context context2;
}
