/*
 * Yes/no dialog shown by the drawer exit row and by Back; in MenuTest, yes finishes MainActivity
 * and no keeps it open.
 */
package com.ixrebex.fast2023.dialogs;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixrebex.fast2023.R;

public class DialogExitApp extends DialogYesNo {
    public DialogExitApp(Context context, DisplayMetrics displayMetrics) {
        super(context, displayMetrics, R.string.exit, R.string.exit_description, R.string.yes, R.string.no);
    }
}
