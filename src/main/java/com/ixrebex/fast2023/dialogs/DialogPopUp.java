/*
 * Single-button announcement dialog that starts with the app name and a loading text until the
 * caller replaces them through the setters.
 */
package com.ixrebex.fast2023.dialogs;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;

import com.ixrebex.fast2023.R;

// One visible button (btnYes, labelled by SetTextYes); MainActivity hangs its action on GetNo().
public class DialogPopUp extends DialogYesNo {
    public DialogPopUp(Context context, DisplayMetrics displayMetrics) {
        super(context, displayMetrics, R.string.app_name, R.string.loading, R.string.ok, R.string.no);
        // Hiding the no button leaves btnYes as the only control, which is why GetNo below returns
        // it.
        btnNo.setVisibility(View.GONE);
    }

    @Override
    public Button GetNo() {
        return btnYes;
    }
}
