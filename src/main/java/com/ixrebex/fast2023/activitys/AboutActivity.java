/*
 * Shows the app logo, name and installed version, sizing each from the screen width so the screen
 * scales across devices.
 */
package com.ixrebex.fast2023.activitys;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.ixrebex.fast2023.R;

public class AboutActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        int w = getResources().getDisplayMetrics().widthPixels;
        ImageView imgLogo = findViewById(R.id.imgAboutLogo);
        // Chained assignment makes the logo a square of 30 % of the width, e.g. 324 px on a 1080
        // px screen.
        imgLogo.getLayoutParams().width = imgLogo.getLayoutParams().height = (int) (w * 0.3);
        TextView tvName = findViewById(R.id.tvAboutName);
        TextView tvVersion = findViewById(R.id.tvAboutVersion);
        // setTextSize takes scaled pixels, so on a 1080 px screen the name gets 21 and the version
        // 15 after the int casts.
        tvName.setTextSize((int) (w * 0.02));
        tvVersion.setTextSize((int) (w * 0.014));
        try {
            tvVersion.setText(getString(R.string.version, getPackageManager().getPackageInfo(getPackageName(), 0).versionName));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }
}
