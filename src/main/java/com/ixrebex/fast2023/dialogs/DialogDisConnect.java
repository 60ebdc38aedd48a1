/*
 * Asks whether to disconnect, with yes and no buttons whose actions the caller attaches through
 * GetYes and GetNo.
 */
package com.ixrebex.fast2023.dialogs;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixrebex.fast2023.R;

public class DialogDisConnect extends DialogYesNo {
    public DialogDisConnect(Context context, DisplayMetrics displayMetrics) {
        super(context, displayMetrics, R.string.disconnect, R.string.disconnect_description, R.string.yes, R.string.no);
    }
}
