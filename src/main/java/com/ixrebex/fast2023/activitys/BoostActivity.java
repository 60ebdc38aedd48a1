/*
 * Plays a boost animation for three seconds, then hides it and shows the boosted message in place
 * of the status text. Nothing else happens during the wait.
 */
package com.ixrebex.fast2023.activitys;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.ixrebex.fast2023.R;

public class BoostActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);
        int w = getResources().getDisplayMetrics().widthPixels;
        LottieAnimationView animationBoost = findViewById(R.id.animationBoost);
        TextView tvBoostStatus = findViewById(R.id.tvBoostStatus);
        // Square animation of 60 % of the width: 648 px on a 1080 px screen, with status text size
        // 19.
        animationBoost.getLayoutParams().width = animationBoost.getLayoutParams().height = (int) (w * 0.6);
        tvBoostStatus.setTextSize((int) (w * 0.018));
        // Boosting for 3 s, then the boosted message in the same TextView.
        new CountDownTimer(3000, 1000) {
            // Ticks every second but does nothing; only onFinish changes the screen.
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The animation is paused before the view is set GONE, so it no longer runs once
                // hidden.
                animationBoost.pauseAnimation();
                animationBoost.setVisibility(View.GONE);
                tvBoostStatus.setText(R.string.boosted);
            }
        }.start();
    }
}
