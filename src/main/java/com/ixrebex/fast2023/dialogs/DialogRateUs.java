/*
 * Yes/no dialog asking for a rating, labelled rate and later; ConnectTest shows it on the sixth
 * connect, where rate opens the rating page.
 */
package com.ixrebex.fast2023.dialogs;

import android.content.Context;
import android.util.DisplayMetrics;

import com.ixrebex.fast2023.R;

public class DialogRateUs extends DialogYesNo {
    public DialogRateUs(Context context, DisplayMetrics displayMetrics) {
        super(context, displayMetrics, R.string.rate_us, R.string.rate_us_description, R.string.rate, R.string.later);
    }
}
