/*
 * Yes/no dialog confirming a server change; whoever shows it attaches the listeners to both
 * buttons.
 */
package com.ixrebex.fast2023.dialogs;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixrebex.fast2023.R;

public class DialogDisConnectViewServers extends DialogYesNo {
    public DialogDisConnectViewServers(Context context, DisplayMetrics displayMetrics) {
        super(context, displayMetrics, R.string.change_server, R.string.change_server_description, R.string.yes, R.string.no);
    }
}
