/*
 * Yes/no dialog for a missing connection, labelled retry and exit; ConnectTest shows that retry
 * with the network still down opens a new instance.
 */
package com.ixrebex.fast2023.dialogs;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixrebex.fast2023.R;

public class DialogCheckNetwork extends DialogYesNo {
    public DialogCheckNetwork(Context context, DisplayMetrics displayMetrics) {
        super(context, displayMetrics, R.string.no_internet, R.string.no_internet_description, R.string.retry, R.string.exit);
    }
}
