/*
 * Builds a drawer menu row in code: a horizontal LinearLayout with a square icon followed by a
 * title, all sized from the screen width passed in. Callers fill it through SetTitle and SetLogo
 * after construction.
 */
package com.ixrebex.fast2023.customViews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrebex.fast2023.R;

// Drawer row: icon + title; clicks go to the row itself (children are not clickable).
public class MenuItems extends LinearLayout {
    ImageView imgLogo;
    TextView tvTitle;

    public MenuItems(Context context, DisplayMetrics displayMetrics) {
        super(context);
        int w = displayMetrics.widthPixels;
        setGravity(Gravity.CENTER_VERTICAL);
        setPadding((int) (w * 0.05), 0, 0, 0);
        // Full width and 12 % of the screen width high: 129 px on a 1080 px screen, after a left
        // padding of 54 px.
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, (int) (w * 0.12)));
        imgLogo = new ImageView(context);
        // Square icon of 5 % of the width, 54 px on 1080 px.
        addView(imgLogo, new LayoutParams((int) (w * 0.05), (int) (w * 0.05)));
        tvTitle = new TextView(context);
        tvTitle.setTextColor(getResources().getColor(R.color.colorText));
        // Text size is 15 scaled pixels on 1080 px, set 43 px from the icon by its left padding.
        tvTitle.setTextSize((int) (w * 0.014));
        tvTitle.setPadding((int) (w * 0.04), 0, 0, 0);
        addView(tvTitle);
    }

    public void SetTitle(String title) {
        tvTitle.setText(title);
    }

    public void SetLogo(Drawable drawable) {
        imgLogo.setImageDrawable(drawable);
    }
}
