/*
 * Lists the servers for the user to pick from. It starts with a best-server row built from an
 * all-empty ModelServer, then adds one row per entry of Constant.ServerList in list order. Tapping
 * a row stores that server in Constant.server and sets Select_server only for a real server. The
 * tap then closes the screen, and the overridden finish() clears CheckOpenServerActivity.
 */
package com.ixrebex.fast2023.activitys;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrebex.fast2023.Constant;
import com.ixrebex.fast2023.Models.ModelServer;
import com.ixrebex.fast2023.R;

public class ServerActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        // First row: an empty country, which MainActivity's onResume turns into a random pick.
        AddRow(new ModelServer("", "", "", ""));
        // With an empty list only the best-server row appears.
        for (ModelServer server : Constant.ServerList) {
            AddRow(server);
        }
    }

    /**
     * Inflates one row into lin_servers; the container is looked up on each call, so AddRow works
     * only after setContentView.
     */
    public void AddRow(ModelServer server) {
        LinearLayout linServers = findViewById(R.id.lin_servers);
        View row = getLayoutInflater().inflate(R.layout.item_server, linServers, false);
        ImageView imgFlag = row.findViewById(R.id.imgServerFlag);
        TextView tvCountry = row.findViewById(R.id.tvServerCountry);
        int w = getResources().getDisplayMetrics().widthPixels;
        // Row height is 15 % of the width and the flag 7 %: on 1080 px that is 162 px and 75 px,
        // with country text size 17.
        row.getLayoutParams().height = (int) (w * 0.15);
        imgFlag.getLayoutParams().width = imgFlag.getLayoutParams().height = (int) (w * 0.07);
        tvCountry.setTextSize((int) (w * 0.016));
        // Any server with an empty country, including the one onCreate adds, is shown as the best
        // server.
        boolean best = server.getCountry().length() == 0;
        if (best) {
            tvCountry.setText(R.string.best_server);
            imgFlag.setImageResource(R.drawable.best);
        } else {
            tvCountry.setText(server.getCountry());
            // The best icon is shown while the flag loads and stays if the download fails.
            RequestOptions requestOptions = new RequestOptions().centerCrop().placeholder(R.drawable.best).error(R.drawable.best);
            // The flag image is fetched from BaseUrl followed by "flag/" and the server's flag
            // file name.
            Glide.with(this).load(Constant.BaseUrl + "flag/" + server.getFlag()).apply(requestOptions).into(imgFlag);
        }
        row.setOnClickListener(view -> {
            Constant.server = server;
            // Choosing best stores the empty server and clears Select_server.
            Constant.Select_server = !best;
            finish();
        });
        linServers.addView(row);
    }

    // Taps and Back both leave through finish().
    @Override
    public void finish() {
        Constant.CheckOpenServerActivity = false;
        super.finish();
    }
}
