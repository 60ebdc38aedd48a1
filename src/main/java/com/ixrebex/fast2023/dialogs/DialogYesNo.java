/*
 * Builds a borderless, width-scaled dialog from the dialog_yes_no layout. It fills the title,
 * description and two button labels from string resource ids. It attaches no click listeners:
 * callers fetch the buttons through GetYes and GetNo, add their own actions, and show or close the
 * dialog with Show and Dismiss.
 */
package com.ixrebex.fast2023.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixrebex.fast2023.R;

// Shared yes/no dialog; subclasses only pass their string resources.
public class DialogYesNo extends Dialog {
    TextView tvTitle, tvDescription;
    Button btnYes, btnNo;

    public DialogYesNo(Context context, DisplayMetrics displayMetrics, int title, int description, int yes, int no) {
        super(context);
        // Must come before setContentView, since a window feature can only be requested before
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_yes_no);
        int w = displayMetrics.widthPixels;
        GradientDrawable shape = new GradientDrawable();
        shape.setColor(context.getResources().getColor(R.color.colorHeader));
        // Rounded background in colorHeader with a corner radius of 4 % of the width: 43.2 px on a
        // 1080 px screen.
        shape.setCornerRadius(w * 0.04f);
        getWindow().setBackgroundDrawable(shape);
        // The width is 85 % of the screen, 918 px on 1080 px, and the height follows the content.
        getWindow().setLayout((int) (w * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        tvTitle = findViewById(R.id.tvDialogTitle);
        tvDescription = findViewById(R.id.tvDialogDescription);
        btnYes = findViewById(R.id.btnYes);
        btnNo = findViewById(R.id.btnNo);
        // Text sizes in scaled pixels: title 19 and description 15 on a 1080 px screen.
        tvTitle.setTextSize((int) (w * 0.018));
        tvDescription.setTextSize((int) (w * 0.014));
        // These setText overloads take the ints as string resource ids, so each constructor
        // argument must be an R.string id.
        tvTitle.setText(title);
        tvDescription.setText(description);
        btnYes.setText(yes);
        btnNo.setText(no);
    }

    public void Show() {
        show();
    }

    public void Dismiss() {
        dismiss();
    }

    public Button GetYes() {
        return btnYes;
    }

    public Button GetNo() {
        return btnNo;
    }

    /**
     * The String setters override the labels set from resources at construction.
     */
    public void SetTextTitle(String text) {
        tvTitle.setText(text);
    }

    public void SetTextDescription(String text) {
        tvDescription.setText(text);
    }

    public void SetTextYes(String text) {
        btnYes.setText(text);
    }

    public void SetTextNo(String text) {
        btnNo.setText(text);
    }
}
