/*
 * Runs the main screen of a V2Ray-based VPN client and drives connect, disconnect, traffic
 * display, ads, rating prompts and link opening from remote configuration lists held in Constant.
 * onCreate reads those lists, binds and sizes the views, and registers a stats listener that turns
 * controller state changes into setStatus calls and prints traffic totals. A power tap runs
 * ConnectVpnUi, CheckNetwork, prepareVpn, the system VPN consent screen and startVpn, which calls
 * StartV2ray. A CONNECTED report then runs the connect ad chain, which ends in ConnectedVpn.
 * Disconnecting runs the loading overlay, a confirm dialog and the disconnect ad, then stopVpn and
 * DisConnectVpnUi. Fields such as vpnStart, vpnActive, VpnState and CheckConnectedDialog, plus two
 * SharedPreferences counters, carry the state between these steps.
 */
package com.ixrebex.fast2023.activitys;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.VpnService;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ixrebex.fast2023.Constant;
import com.ixrebex.fast2023.Models.ModelData;
import com.ixrebex.fast2023.Models.ModelPads;
import com.ixrebex.fast2023.Models.ModelServer;
import com.ixrebex.fast2023.Models.ModelToken;
import com.ixrebex.fast2023.Models.ModelUrl;
import com.ixrebex.fast2023.R;
import com.ixrebex.fast2023.customViews.MenuItems;
import com.ixrebex.fast2023.dialogs.DialogCheckNetwork;
import com.ixrebex.fast2023.dialogs.DialogDisConnect;
import com.ixrebex.fast2023.dialogs.DialogDisConnectViewServers;
import com.ixrebex.fast2023.dialogs.DialogExitApp;
import com.ixrebex.fast2023.dialogs.DialogPopUp;
import com.ixrebex.fast2023.dialogs.DialogRateUs;
import com.ixrebex.fast2023.uitils.CheckInternetConnection;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;

import dev.dev7.lib.v2ray.V2rayController;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Objects;
import java.util.Random;

/**
 * Implements OnUserEarnedRewardListener so the activity itself can be passed to
 * RewardedInterstitialAd.show; its reward callback does nothing, and the flow moves on from the
 * full-screen callbacks instead.
 */
public class MainActivity extends AppCompatActivity implements OnUserEarnedRewardListener {
    //TextView
    TextView tvTime, tvBestServer, tvDown, tvUp, tvIp, tvPing, tvStatus, tvTitleBoost, tvBoost;
    private ModelServer server;
    private CheckInternetConnection connection;
    /**
     * Holds the last controller state forwarded to setStatus. The stats callback repeats the same
     * state many times, and comparing against this field means setStatus runs only on a
     * transition. Because it starts as DISCONNECTED, a first DISCONNECTED report is not forwarded.
     */
    int LAST_V2RAY_STATE = V2rayController.DISCONNECTED;
    /**
     * Set true by a CONNECTED status and set false by stopVpn or a DISCONNECTED status.
     * prepareVpn, the power button and the server picker read it to decide whether a tap means
     * connect or disconnect.
     */
    boolean vpnStart = false;
    DisplayMetrics displayMetrics;
    /**
     * Holds one of the STATE_ values below and starts at STATE_DISCONNECT. The power button acts
     * only in STATE_DISCONNECT, so taps made while the loading animation runs (STATE_LOADING) are
     * ignored.
     */
    int VpnState = 2;
    int STATE_CONNECT = 1, STATE_DISCONNECT = 2, STATE_LOADING = 3;
    /**
     * False means the next CONNECTED status must run the connect ad chain before ConnectedVpn.
     * startVpn clears it, and setStatus sets it again before starting the chain, so a repeated
     * CONNECTED report does not start a second chain. Because it starts as true, a CONNECTED
     * report without a startVpn in this activity goes straight to ConnectedVpn.
     */
    boolean checkAdsRewardInterstitialOpen = true;
    //ImageView
    ImageView imgMenu, imgLogo, imgPower, imgGlobal, imgUpDown, imgBoost, imgIconDown, imgIconUp, imgTitle;
    //LottieAnimationView
    LottieAnimationView animationView, animationView_loading, animationView_loading_dis;
    //Space
    Space space1Header, space2Header, spaceSelectServer, spaceRelCircle, spaceBoost, space1Menu, space2Menu;
    //Relative
    RelativeLayout relHeader, relImgPower, relCircle1, relCircle2, relSelectServer, relStatus, relData, relUp, relDown, relBoost1, relBoost2, relativeLayout_loading_dis, relMain, rel_img_menu, relative_loading;
    //LianearLayout
    LinearLayout linMenu;
    //Navigation View
    NavigationView menuNav;
    //DrawerLayout
    DrawerLayout drawerLayout_menu;
    //AdView
    AdView adView;
    //SharedPrefrences
    SharedPreferences sharedPreferences;
    //Ads
    ModelToken token_interstitial_connect = new ModelToken("", "", "", "", "3");
    /**
     * These placeholder tokens are the values the three ad methods use unless initTokenAdmob finds
     * matching names in Constant.TokenList. An ad loads only when the token's status contains
     * "true"; otherwise the flow skips straight to its follow-up step.
     */
    ModelToken token_interstitial_disconnect = new ModelToken("", "", "", "", "3");
    ModelToken token_reward_interstitial_connect = new ModelToken("", "", "", "", "3");
    InterstitialAd interstitialAdConnect, interstitialAdDisConnect;
    RewardedInterstitialAd rewardedInterstitialAd;
    int count_retry_interstitial_connect = 3;
    int count_retry_reward_disconnect = 3;
    int count_retry_native_disconnect = 3;
    ModelData modelData_country;
    ModelPads modelPads;
    /**
     * Time and size limits are passed as strings to V2rayController.StartV2ray. InitData
     * overwrites them from the "time" and "size" configuration entries, and the values here are
     * used when those entries are absent.
     */
    String TIME_CONNECTIONLimit = "4", SIZE_CONNECTIONLimit = "500";
    DialogDisConnect dialogDisConnect;
    /**
     * Becomes true once ConnectedVpn has run, which makes the next power tap open the disconnect
     * confirmation. ConnectVpnUi and a DISCONNECTED status clear it.
     */
    boolean CheckConnectedDialog = false;
    /**
     * Read by the TimerDisconnected watchdog to decide whether a started connection ever reached
     * CONNECTED or has since dropped.
     */
    boolean vpnActive = false;
    //Volly
    Random random;
    RequestQueue queue;
    //Open Url
    String status_open_url = "";
    int count_show_url = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        try {
            // Forces the default locale and the resource configuration to English, so later
            // getString, DecimalFormat and String.format calls use English resources and number
            // symbols. The layout was already inflated by setContentView before this runs.
            Locale locale = new Locale("en");
            Locale.setDefault(locale);
            Configuration configuration = new Configuration();
            configuration.locale = locale;
            getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            // Initializes the Mobile Ads SDK before any ad load. The completion callback is empty,
            // so the loads that follow do not wait for it.
            MobileAds.initialize(MainActivity.this, initializationStatus -> {
            });
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            // Requests the Firebase Cloud Messaging registration token. The listener only
            // evaluates task success and discards the result.
            FirebaseMessaging.getInstance().getToken()
                    .addOnCompleteListener(task -> task.isSuccessful());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        // The order matters. Tokens and limits are read from configuration first. init then binds
        // the views and fills displayMetrics, which LoadingPage, ShowDialogPopup and every dialog
        // constructor read. initializeAll creates the checker that getInternetStatus needs before
        // any connect attempt.
        initTokenAdmob();
        InitData();
        init();
        initializeAll();
        LoadingPage();
        ShowDialogPopup();
        InitOpenUrl();
        try {
            // The CheckConnected extra marks the session as already connected. Because
            // checkAdsRewardInterstitialOpen is still true at this point, setStatus goes directly
            // to ConnectedVpn and shows no ads.
            if (getIntent().getExtras() != null) {
                boolean CheckConnected = getIntent().getExtras().getBoolean("CheckConnected");
                if (CheckConnected) {
                    setStatus("CONNECTED");
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

        // The controller invokes this listener with its state, elapsed time, speeds and byte
        // totals. The state is forwarded only when it differs from LAST_V2RAY_STATE. The download
        // and upload totals are formatted on every invocation.
        V2rayController.registerV2rayStatsListener((state, duration, uploadSpeed, downloadSpeed, downloadTotal, uploadTotal) -> {
            try {

                if (state != LAST_V2RAY_STATE) {
                    switch (state) {
                        case V2rayController.CONNECTED:
                            setStatus("CONNECTED");
                            break;
                        case V2rayController.CONNECTING:
                            setStatus("CONNECTING");
                            break;
                        case V2rayController.DISCONNECTED:
                            setStatus("DISCONNECTED");
                            break;
                        default:
                    }
                    LAST_V2RAY_STATE = state;
                }
                try {
                    // Each total is turned into text, passed through arabicToDecimal so that any
                    // Arabic-Indic digits become ASCII, and parsed back into a long byte count. A
                    // parse failure is caught below, and the display keeps its previous values.
                    long download = Long.parseLong(arabicToDecimal("" + downloadTotal));
                    long upload = Long.parseLong(arabicToDecimal("" + uploadTotal));
                    String downloadSize, uploadSize;
                    String downloadSE = "0.0";
                    String uploadSE = "0.0";
                    String DOWNunit = "kB";
                    String UPunit = "kB";
                    // For example, downloadTotal 5,000,000 gives formatFileSize "4.8##MB", which
                    // splits into "4.8" and "MB". A total of zero skips formatting and shows the
                    // defaults "0.0" and "kB".
                    if (download > 0) {
                        downloadSize = formatFileSize(download);
                        String[] downloadS;
                        if (downloadSize.contains("##")) {
                            downloadS = downloadSize.split("##");
                            if (downloadS.length > 1) {
                                downloadSE = downloadS[0];
                                DOWNunit = downloadS[1];
                            }
                        }
                    }
                    if (upload > 0) {
                        uploadSize = formatFileSize(upload);
                        if (uploadSize.contains("##")) {
                            String[] uploadS = uploadSize.split("##");
                            if (uploadS.length > 1) {
                                uploadSE = uploadS[0];
                                UPunit = uploadS[1];
                            }
                        }

                    }
                    SetDownloadUpload(downloadSE, DOWNunit, uploadSE, UPunit);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        });

    }

    /**
     * Uses the first Datalist entry whose name contains "dialog_popup". Its value is split on "##"
     * into title, description, button text, show flag, open-link flag and link, in that order. A
     * value with fewer than four fields throws an index exception, which the catch absorbs, and no
     * dialog appears.
     */
    public void ShowDialogPopup() {
        try {
            ModelData modela = new ModelData("", "", "");

            for (int ix = 0; ix < Constant.Datalist.size(); ix++) {
                if (Constant.Datalist.get(ix).getName().contains("dialog_popup")) {
                    modela = Constant.Datalist.get(ix);
                    break;
                }
            }
            String[] s = modela.getValue().split("##");

            DialogPopUp dialogPopUp = new DialogPopUp(MainActivity.this, displayMetrics);
            dialogPopUp.SetTextTitle(s[0]);
            dialogPopUp.SetTextDescription(s[1]);
            dialogPopUp.SetTextYes(s[2]);

            // The dialog is shown only when the fourth field contains "true". The button listener
            // below is attached either way.
            if (s[3].contains("true")) {

                dialogPopUp.Show();
            }


            // When the fifth field contains "true", the No button opens the sixth field as a URL.
            // setPackage restricts the intent to Chrome, and the dialog then closes. Otherwise the
            // button only dismisses the dialog.
            dialogPopUp.GetNo().setOnClickListener(view -> {
                if (s[4].contains("true")) {
                    Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("" + s[5]));
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    i.setPackage("com.android.chrome");
                    startActivity(i);
                    dialogPopUp.Dismiss();
                } else {
                    dialogPopUp.Dismiss();
                }
            });


        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Scans the whole Datalist with no early exit, so a later entry with the same name overrides
     * an earlier one. Names that are absent leave the defaults "4", "500" and a null
     * modelData_country.
     */
    public void InitData() {
        try {
            for (ModelData modelData : Constant.Datalist) {
                if (modelData.getName().equals("time")) {
                    TIME_CONNECTIONLimit = modelData.getValue();
                }
                if (modelData.getName().equals("size")) {
                    SIZE_CONNECTIONLimit = modelData.getValue();
                }
                if (modelData.getName().equals("link_country")) {
                    modelData_country = modelData;
                }
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Maps Arabic-Indic digits U+0660 to U+0669 and Extended Arabic-Indic digits U+06F0 to U+06F9
     * onto ASCII '0' to '9' by subtracting the block offset, and copies every other character
     * unchanged. For example, U+0663 becomes '3', and "12.5" is returned as it was.
     */
    private static String arabicToDecimal(String arabicNumber) {
        char[] chars = new char[arabicNumber.length()];
        for (int i = 0; i < arabicNumber.length(); i++) {
            char ch = arabicNumber.charAt(i);
            if (ch >= 0x0660 && ch <= 0x0669)
                ch -= 0x0660 - '0';
            else if (ch >= 0x06f0 && ch <= 0x06F9)
                ch -= 0x06f0 - '0';
            chars[i] = ch;
        }
        return new String(chars);
    }

    /**
     * Both "reward_interstitial_connect" and "reward_connect" assign the same field, so whichever
     * appears later in TokenList wins. The retry strings are parsed in order, and a non-numeric
     * value throws NumberFormatException, which the catch absorbs. That leaves the failed counter
     * and every counter after it at 3.
     */
    public void initTokenAdmob() {
        try {
            for (ModelToken token : Constant.TokenList) {
                if (token.getName().equals("interstitial_connect")) {
                    token_interstitial_connect = token;
                }
                if (token.getName().equals("interstitial_disconnect")) {
                    token_interstitial_disconnect = token;
                }
                if (token.getName().equals("reward_interstitial_connect")) {
                    token_reward_interstitial_connect = token;
                }
                if (token.getName().equals("reward_connect")) {
                    token_reward_interstitial_connect = token;
                }
            }
            count_retry_interstitial_connect = Integer.parseInt(token_interstitial_connect.getRetry());
            count_retry_reward_disconnect = Integer.parseInt(token_interstitial_disconnect.getRetry());
            count_retry_native_disconnect = Integer.parseInt(token_interstitial_disconnect.getRetry());
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Does not disconnect by itself. It starts the disconnect overlay, and the dialog shown at the
     * end of that overlay performs the actual stop.
     */
    public void confirmDisconnect() {

        LoadingPageDis();
    }

    public void LoadingPageDis() {
        try {
            // Alpha is reset to 1 because the previous run of this overlay faded both views to 0
            // and left them that way.
            relativeLayout_loading_dis.setAlpha(1f);
            animationView_loading_dis.setAlpha(1f);
            relativeLayout_loading_dis.setVisibility(View.VISIBLE);
            animationView_loading_dis.setVisibility(View.VISIBLE);
            relativeLayout_loading_dis.bringToFront();
            animationView_loading_dis.bringToFront();
            // The animation is sized to half the screen width in both directions. For example,
            // 1080 px gives a 540 × 540 px square.
            animationView_loading_dis.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.5);
            animationView_loading_dis.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.5);
            animationView_loading_dis.playAnimation();
            // An empty click listener makes the overlay consume taps, so buttons underneath cannot
            // be pressed while it is visible.
            relativeLayout_loading_dis.setOnClickListener(view -> {
            });
            // The overlay runs for 3 seconds with 1-second ticks. The 1-second fade starts from a
            // tick that reports 1200 ms or less remaining, so it roughly ends as onFinish hides
            // the views.
            new CountDownTimer(3000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished <= 1200) {
                        relativeLayout_loading_dis.animate().alpha(0.0f).setDuration(1000).start();
                        animationView_loading_dis.animate().alpha(0.0f).setDuration(1000).start();
                    }
                }

                @Override
                public void onFinish() {
                    relativeLayout_loading_dis.setVisibility(View.GONE);
                    animationView_loading_dis.pauseAnimation();
                    animationView_loading_dis.setVisibility(View.GONE);
                    try {

                        // The buttons are rewired on every run because the same DialogDisConnect
                        // instance is reused. Yes starts the disconnect ad flow, which stops the
                        // VPN and resets the UI, and ConnectVpnUi shows the loading animation
                        // while that flow runs.
                        dialogDisConnect.GetYes().setOnClickListener(view -> {
                            dialogDisConnect.Dismiss();
                            InitAdmobRewardDisConnect();
                            ConnectVpnUi();
                        });
                        dialogDisConnect.GetNo().setOnClickListener(view -> dialogDisConnect.Dismiss());
                        dialogDisConnect.Show();
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                }
            }.start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Shows the startup overlay for 4 seconds, fading it during the last second, and hides it in
     * onFinish. Its empty click listener swallows taps meanwhile. It reads displayMetrics, so it
     * must run after init.
     */
    public void LoadingPage() {
        try {
            relative_loading = findViewById(R.id.rel_loading);
            animationView_loading = findViewById(R.id.animationLoading);
            relative_loading.bringToFront();
            animationView_loading.bringToFront();

            animationView_loading.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.5);
            animationView_loading.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.5);
            animationView_loading.playAnimation();
            relative_loading.setOnClickListener(view -> {
            });
            new CountDownTimer(4000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (millisUntilFinished <= 1200) {
                        relative_loading.animate().alpha(0.0f).setDuration(1000).start();
                        animationView_loading.animate().alpha(0.0f).setDuration(1000).start();
                    }
                }

                @Override
                public void onFinish() {
                    relative_loading.setVisibility(View.GONE);
                    animationView_loading.pauseAnimation();
                    animationView_loading.setVisibility(View.GONE);

                }
            }.start();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns "value##unit" with one decimal and the largest unit whose value exceeds 1, and
     * callers split on "##". For example, 1536 gives "1.5##KB" and 5,000,000 gives "4.8##MB".
     * Exactly 1024 gives a kilobyte value of 1.0, which is not above 1, so the result is
     * "1024.0##B".
     */
    public static String formatFileSize(long bytes) {
        try {
            double kiloByte = bytes / 1024.0;
            double megaByte = kiloByte / 1024.0;
            double gigaByte = megaByte / 1024.0;
            double teraByte = gigaByte / 1024.0;
            DecimalFormat df = new DecimalFormat("0.0");
            if (teraByte > 1) {
                return df.format(teraByte) + "##TB";
            } else if (gigaByte > 1) {
                return df.format(gigaByte) + "##GB";
            } else if (megaByte > 1) {
                return df.format(megaByte) + "##MB";
            } else if (kiloByte > 1) {
                return df.format(kiloByte) + "##KB";
            } else {
                return df.format(bytes) + "##B";
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        return "";
    }

    /**
     * Copies the shared server selection and creates the connectivity checker used by
     * getInternetStatus. prepareVpn would throw on a null checker if this had not run.
     */
    private void initializeAll() {
        try {
            server = Constant.server;
            connection = new CheckInternetConnection();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Toggles the connection. When not started and the network is up, it either requests VPN
     * consent or starts directly. Without network it shows the retry dialog. When already started,
     * it stops and confirms with a toast.
     */
    private void prepareVpn() {
        try {
            if (!vpnStart) {
                if (getInternetStatus()) {
                    // VpnService.prepare returns an Intent when the user still has to approve this
                    // app as the VPN provider, and null when approval already exists. Approval
                    // results arrive in onActivityResult, which ignores the request code 1.
                    Intent intent = VpnService.prepare(this);
                    if (intent != null) {
                        startActivityForResult(intent, 1);
                    } else {
                        startVpn();
                    }

                } else {
                    uiCheckNetwork(2);
                }


            } else if (stopVpn()) {
                Toast.makeText(getApplicationContext(), "Disconnect Successfully", Toast.LENGTH_LONG).show();
            }


        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Returns true unless StopV2ray throws. vpnStart is cleared only on that success path, so a
     * failed stop leaves the toggle in its connected meaning.
     */
    public boolean stopVpn() {
        try {
            V2rayController.StopV2ray(this);
            vpnStart = false;
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        super.onActivityResult(request, result, data);
        if (result == RESULT_OK) {
            startVpn();
        } else {
            DisConnectVpnUi();
            Toast.makeText(getApplicationContext(), "Permission Deny!!", Toast.LENGTH_LONG).show();
        }

    }

    public boolean getInternetStatus() {
        return connection.netCheck(this);
    }

    /**
     * Acts as a watchdog for each connect attempt. After 70 seconds, if no CONNECTED status has
     * set vpnActive, it stops the controller and resets the UI. If the connection is active, it
     * checks once more 30 seconds later. For example, a link that connects at 10 s and drops at 80
     * s is stopped at the 100 s check. The timers are not kept, so every startVpn starts an
     * independent one.
     */
    public void TimerDisconnected() {
        CountDownTimer timer = new CountDownTimer(70000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {

                    if (!vpnActive) {


                    try {
                        V2rayController.StopV2ray(MainActivity.this);

                        
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                    DisConnectVpnUi();


                    } else {
                    CountDownTimer timer1 = new CountDownTimer(30000, 1000) {
                    @Override
                    public void onTick(long l) {
                    }

                @Override
                public void onFinish() {
                    if (!vpnActive) {
                                try {
                                    V2rayController.StopV2ray(MainActivity.this);
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                                DisConnectVpnUi();

                    }

                }
            }.start();
        }
            }
        };
        timer.start();
    }

    /**
     * Requires init to have run, because random and the views are used here.
     */
    private void startVpn() {
        try {
            ConnectivityManager manager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager.getActiveNetworkInfo();
            // Rechecks the active network right before connecting, because the consent screen can
            // sit between the first check and this call.
            if (!(networkInfo != null && networkInfo.isConnected())) {
               uiCheckNetwork(2);
                return;
            }
            // When the user has not picked a server, one is drawn at random from ServerList. An
            // empty list makes nextInt(0) throw IllegalArgumentException, which the catch turns
            // into the network dialog.
            if (!Constant.Select_server) {
                Constant.server = Constant.ServerList.get(random.nextInt(Constant.ServerList.size()));
            }
            tvBestServer.setText(Constant.server.getCountry());
            // The flag image URL is BaseUrl + "flag/" + the server's flag file name. The bundled
            // "best" image covers both the loading time and any load error.
            String URLFlagImage = Constant.BaseUrl + "flag/" + Constant.server.getFlag();
            RequestOptions requestOptions = new RequestOptions();
            requestOptions = requestOptions.centerCrop().placeholder(R.drawable.best).error(R.drawable.best);

            try {
                Glide.with(this).load(URLFlagImage).apply(requestOptions).into(imgGlobal);
            } catch (Exception e) {
                e.fillInStackTrace();
            }


        } catch (Exception e) {
            e.fillInStackTrace();

            uiCheckNetwork(2);
            return;
        }
        try {
            // The watchdog is started before StartV2ray, so it also covers a start that never
            // reports CONNECTED.
            TimerDisconnected();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        try {
            V2rayController.StartV2ray(getApplicationContext(), Constant.server.getServer(), null, TIME_CONNECTIONLimit, SIZE_CONNECTIONLimit);
            // Cleared after a successful start so the coming CONNECTED report runs the connect ad
            // chain once.
            checkAdsRewardInterstitialOpen = false;

        } catch (Exception e) {
            try {

                uiCheckNetwork(2);
                e.printStackTrace();
            } catch (Exception ef) {
                ef.fillInStackTrace();
                uiCheckNetwork(2);
            }
        }

    }

    /**
     * Applies a connection state by name. Unknown names and null are ignored.
     */
    public void setStatus(String connectionState) {
        if (connectionState != null) switch (connectionState) {
            case "DISCONNECTED":
                try {
                    // DISCONNECTED clears the manual server choice, so the next connect draws a
                    // random server unless the user picks one again. It also hides the data, boost
                    // and status panels and calls stopVpn even when the controller already
                    // reported the disconnect.
                    CheckConnectedDialog = false;
                    vpnActive = false;
                    Constant.Select_server = false;
                    relData.setVisibility(View.GONE);
                    relBoost1.setVisibility(View.GONE);
                    relStatus.setVisibility(View.GONE);
                    stopVpn();
                    checkAdsRewardInterstitialOpen = false;
                    vpnStart = false;
                    DisConnectVpnUi();

                } catch (Exception e) {
                    e.fillInStackTrace();

                }
                break;
            case "CONNECTED":
                try {
                    vpnActive = true;
                    vpnStart = true;

                    // The first CONNECTED after startVpn sets the flag and runs the ad chain, and
                    // every path through that chain ends in ConnectedVpn. Later CONNECTED reports,
                    // or a connect that startVpn did not start, call ConnectedVpn directly.
                    if (!checkAdsRewardInterstitialOpen) {
                        checkAdsRewardInterstitialOpen = true;
                        InitAdmobInterstitialConnect();
                    } else {
                        ConnectedVpn();
                    }

                } catch (Exception e) {
                    e.fillInStackTrace();

                }
                break;
            case "CONNECTRETRY":
                try {
                    MainActivity.this.runOnUiThread(() -> Toast.makeText(getApplicationContext(), "The server was changed!", Toast.LENGTH_LONG).show());
                    // The server is cleared and Select_server is set false before reconnecting.
                    // stopVpn leaves vpnStart false, so prepareVpn takes its connect branch, and
                    // startVpn then draws a new random server.
                    Constant.server = null;
                    Constant.Select_server = false;
                    stopVpn();
                    prepareVpn();
                    ConnectVpnUi();


                } catch (Exception e) {
                    e.fillInStackTrace();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        if (adView != null) {
            adView.resume();
        }
        try {
            if (Constant.server != null) {
                if (Constant.server.getCountry().length() == 0) {
                    Glide.with(this).load(R.drawable.best).into(imgGlobal);
                    tvBestServer.setText(getString(R.string.best_server));
                    Constant.server = null;
                } else {
                    String URLFlagImage = Constant.BaseUrl + "flag/" + Constant.server.getFlag();
                    RequestOptions requestOptions = new RequestOptions();
                    requestOptions = requestOptions.centerCrop().placeholder(R.drawable.best).error(R.drawable.best);

                    Glide.with(this).load(URLFlagImage).apply(requestOptions).into(imgGlobal);
                    tvBestServer.setText(Constant.server.getCountry());
                }
            } else {
                Glide.with(this).load(R.drawable.best).into(imgGlobal);
            }
            // The local copy is filled only while it is null. A later change to Constant.server
            // does not replace an existing value here.
            if (server == null) {
                server = Constant.server;
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    public void HideActionBar() {
        ActionBar actionBar;
        // requireNonNull throws NullPointerException if the theme provides no support action bar.
        // The status-bar color needs FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS to take effect.
        actionBar = Objects.requireNonNull(getSupportActionBar());
        actionBar.hide();
        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorHeader));
    }

    public void init() {
        // The "private" preferences file holds two counters: "int" counts connections for the
        // rating prompt, and "show_url" counts calls to OpenUrl.
        sharedPreferences = getSharedPreferences("private", Context.MODE_PRIVATE);
        if (sharedPreferences.getInt("int", 0) == 0) {
            sharedPreferences.edit().putInt("int", 0).apply();
        }

        HideActionBar();
        random = new Random();
        queue = Volley.newRequestQueue(MainActivity.this);
        // displayMetrics is filled here, before the dialog construction, ReSize, SetBackground,
        // the menu items and the loading overlays, because all of them size views from it.
        displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        //Header
        imgMenu = findViewById(R.id.imgShare);
        imgTitle = findViewById(R.id.imgTitle);
        relHeader = findViewById(R.id.relHeader);
        space1Header = findViewById(R.id.space1Header);
        space2Header = findViewById(R.id.space2Header);
        //Dialog Disconnect
        dialogDisConnect = new DialogDisConnect(this, displayMetrics);
        //Loading Disconnect
        relativeLayout_loading_dis = findViewById(R.id.rel_loading_dis);
        animationView_loading_dis = findViewById(R.id.animationLoading_dis);


        //Main
        relMain = findViewById(R.id.relMain);
        relImgPower = findViewById(R.id.relImagePower);
        relCircle1 = findViewById(R.id.relCircle1);
        relCircle2 = findViewById(R.id.relCircle2);
        imgPower = findViewById(R.id.imgPower);
        tvTime = findViewById(R.id.tvTime);
        spaceRelCircle = findViewById(R.id.spaceRelCircle);
        animationView = findViewById(R.id.animationConnect);
        //Select Server
        relSelectServer = findViewById(R.id.rel_selectServer);
        imgGlobal = findViewById(R.id.imgGlobal);
        imgUpDown = findViewById(R.id.imgUpDown);
        tvBestServer = findViewById(R.id.tvBestServer);
        spaceSelectServer = findViewById(R.id.space_selectServer);
        //Menu
        menuNav = findViewById(R.id.nav_view);
        drawerLayout_menu = findViewById(R.id.drawer_layout);
        linMenu = findViewById(R.id.lin_menu);
        space1Menu = findViewById(R.id.space1Menu);
        space2Menu = findViewById(R.id.space2Menu);
        //Logo
        imgLogo = findViewById(R.id.imgLogo);
        //Linlearlayout Menu
        linMenu = findViewById(R.id.lin_menu);
        //Menu
        rel_img_menu = findViewById(R.id.rel_img_menu);
        //Status
        relStatus = findViewById(R.id.RelStatus);
        tvStatus = findViewById(R.id.tvStatus);
        spaceBoost = findViewById(R.id.space1Boost);
        //Data
        tvDown = findViewById(R.id.tvDownload);
        tvUp = findViewById(R.id.tvUpload);
        relData = findViewById(R.id.relData);

        tvIp = findViewById(R.id.tvIp);
        tvPing = findViewById(R.id.tvPing);

        imgIconDown = findViewById(R.id.imgIconDownload);
        imgIconUp = findViewById(R.id.imgIconUpload);
        relDown = findViewById(R.id.relDown);
        relUp = findViewById(R.id.relUp);
        //RelBoost
        tvTitleBoost = findViewById(R.id.tvTitleBoost);
        tvBoost = findViewById(R.id.tvBoost);
        imgBoost = findViewById(R.id.imgIconBoost);
        relBoost1 = findViewById(R.id.relBoost);
        relBoost2 = findViewById(R.id.relBoost1);


        // These run after every view above is bound. Each method dereferences the bound views, and
        // ReSize, Listener and HideActionBar are outside any try, so a missing view would end
        // onCreate with an exception.
        SetText();
        ReSize();
        SetBackground();
        Listener();
        menuShower();
        InitPersonalAds();
    }

    public void Listener() {
        try {
            // Swaps the background on press and release for touch feedback. Returning false leaves
            // the event unconsumed, so the click listener still fires.
            rel_img_menu.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    rel_img_menu.setBackground(getResources().getDrawable(R.drawable.bg_icon_select));

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    rel_img_menu.setBackground(getResources().getDrawable(R.drawable.bg_icon));

                }
                return false;
            });
            relSelectServer.setOnTouchListener((view, motionEvent) -> {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    relSelectServer.setBackground(getResources().getDrawable(R.drawable.bg_icon_select));

                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    relSelectServer.setBackground(getResources().getDrawable(R.drawable.bg_icon));

                }
                return false;
            });
            relSelectServer.setOnClickListener(view -> {


                try {
                    // The server list opens only while disconnected. The CheckOpenServerActivity
                    // flag blocks a second ServerActivity from a repeated tap until the flag is
                    // cleared again.
                    if (!vpnStart) {
                        if (!Constant.CheckOpenServerActivity) {
                            startActivity(new Intent(MainActivity.this, ServerActivity.class));
                            Constant.CheckOpenServerActivity = true;
                        }
                    } else {
                        // While connected, the user must first confirm a disconnect. Yes runs the
                        // disconnect ad flow, which stops the VPN, and shows the loading animation
                        // until that flow resets the UI.
                        DialogDisConnectViewServers dialogDisConnectViewServers = new DialogDisConnectViewServers(this, displayMetrics);
                        dialogDisConnectViewServers.GetYes().setOnClickListener(View -> {
                            dialogDisConnectViewServers.Dismiss();
                            InitAdmobRewardDisConnect();
                            ConnectVpnUi();
                        });
                        dialogDisConnectViewServers.GetNo().setOnClickListener(view1 -> dialogDisConnectViewServers.Dismiss());
                        dialogDisConnectViewServers.Show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }


            });
            rel_img_menu.setOnClickListener(view -> drawerLayout_menu.openDrawer(GravityCompat.START));

            // When connected, CheckConnectedDialog is true and VpnState is STATE_CONNECT, so only
            // confirmDisconnect runs. When idle, VpnState is STATE_DISCONNECT and vpnStart is
            // false, so the loading UI starts and a connect attempt follows. During STATE_LOADING
            // nothing happens.
            relCircle1.setOnClickListener(view -> {
                try {
                    if (CheckConnectedDialog) {
                        confirmDisconnect();
                    }
                    if (VpnState == STATE_DISCONNECT) {
                        if (!vpnStart) {
                            ConnectVpnUi();
                            CheckNetwork();
                        } else {
                            confirmDisconnect();

                        }
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            relBoost2.setOnClickListener(v -> startActivity(new Intent(MainActivity.this, BoostActivity.class)));
        } catch (Exception e) {
            e.fillInStackTrace();
        }

    }

    /**
     * Joins each value and unit with a space. For example, "4.8" and "MB" become "4.8 MB".
     */
    public void SetDownloadUpload(String downloadSE, String DOWNunit, String uploadSE, String UPunit) {
        try {
            tvDown.setText(downloadSE + " " + DOWNunit);
            tvUp.setText(uploadSE + " " + UPunit);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Runs ping with four probes on a new thread, because the call blocks until the probes finish.
     * The result is posted to the UI thread. An empty host skips the whole step and leaves tvPing
     * unchanged.
     */
    public void SetPing(String host) {
        if (host.length() != 0) {
            new Thread(() -> {
                try {
                    // host is passed as a single argument so it cannot add extra ping options
                    Process process = Runtime.getRuntime()
                            .exec(new String[]{"/system/bin/ping", "-c", "4", host});
                    BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                    int read;
                    char[] buffer = new char[4096];
                    StringBuilder output = new StringBuilder();
                    while ((read = reader.read(buffer)) > 0) {
                        output.append(buffer, 0, read);
                    }
                    reader.close();
                    String Response = output.toString();
                    DecimalFormat df = new DecimalFormat();
                    df.setMaximumFractionDigits(2);
                    // A summary line such as "rtt min/avg/max/mdev = 1.1/2.2/3.3/0.4 ms" splits
                    // after "rtt" and then on "/" into " min", "avg", "max", "mdev = 1.1", "2.2",
                    // "3.3", "0.4 ms". Index 4 is the average, 2.2, which is formatted as "2.20".
                    // Output without that line throws and shows the red error text.
                    String avgPing = String.format("%.02f", Float.parseFloat(Response.split("rtt")[1].split("/")[4]));
                    String finalAvgPing = arabicToDecimal(avgPing);
                    MainActivity.this.runOnUiThread(() -> {
                        tvPing.setVisibility(View.VISIBLE);
                        tvPing.setTextColor(getResources().getColor(R.color.colorText));
                        tvPing.setText(finalAvgPing + " ms");
                    });
                } catch (Exception e) {
                    MainActivity.this.runOnUiThread(() -> {
                        tvPing.setVisibility(View.VISIBLE);
                        tvPing.setTextColor(Color.RED);
                        tvPing.setText(getString(R.string.error));

                    });
                    e.printStackTrace();
                }
            }).start();
        }
    }

    /**
     * Shows the default size, unit and time strings from resources before any connection data
     * arrives.
     */
    public void SetText() {
        SetDownloadUpload(getString(R.string.default_size), getString(R.string.default_type), getString(R.string.default_size), getString(R.string.default_type));
        tvTime.setText(getString(R.string.default_time));
    }

    /**
     * Puts the power button into STATE_LOADING with the connecting animation and hides the time
     * text. The outer ring stroke is 1% of the screen width, for example 10 px on a 1080 px
     * screen.
     */
    public void ConnectVpnUi() {
        try {

            CheckConnectedDialog = false;
            Glide.with(MainActivity.this).load(R.drawable.power).into(imgPower);
            VpnState = STATE_LOADING;
            animationView.setVisibility(View.VISIBLE);
            imgPower.setAlpha(1.0f);
            animationView.setAlpha(1.0f);
            relImgPower.setAlpha(1.0f);
            animationView.playAnimation();
            tvTime.setAlpha(0f);
            relCircle2.setBackground(CreateDrawableStroke(getResources().getColor(R.color.colorConnect), (int) (displayMetrics.widthPixels * 0.01), (int) (displayMetrics.widthPixels * 0.9), (int) (displayMetrics.widthPixels * 0.9), (int) (displayMetrics.widthPixels * 0.9), (int) (displayMetrics.widthPixels * 0.9)));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Marks the session as connected, then shows the IP, ping, panels and green ring. It also runs
     * the rating prompt and the post-connect link check.
     */
    public void ConnectedVpn() {
        try {
            CheckConnectedDialog = true;
            // The "int" counter goes up by one for each connection. When it reads 5, it is reset
            // to 0 and the prompt is considered, so with a fresh counter the prompt comes on the
            // sixth connection and then on every sixth after that.
            if (sharedPreferences.getInt("int", 0) == 5) {
                sharedPreferences.edit().putInt("int", 0).apply();
                try {


                    ModelData modela = new ModelData("", "", "");

                    for (int ix = 0; ix < Constant.Datalist.size(); ix++) {
                        if (Constant.Datalist.get(ix).getName().contains("dialog_rate")) {
                            modela = Constant.Datalist.get(ix);
                            break;
                        }
                    }
                    // The "dialog_rate" value splits on "##" into title, description, No text, Yes
                    // text, show flag, open-link flag and link. Yes opens that link in Chrome when
                    // the sixth field contains "true", and otherwise opens the app's store page.
                    String[] s = modela.getValue().split("##");
                    if (s[4].contains("true")) {
                        DialogRateUs dialogRateUs = new DialogRateUs(this, displayMetrics);
                        dialogRateUs.SetTextTitle("" + s[0]);
                        dialogRateUs.SetTextDescription(s[1] + "");
                        dialogRateUs.SetTextYes(s[3] + "");
                        dialogRateUs.SetTextNo(s[2] + "");
                        dialogRateUs.GetYes().setOnClickListener(view -> {
                            if (s[5].contains("true")) {
                                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("" + s[6]));
                                i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                i.setPackage("com.android.chrome");
                                startActivity(i);
                            } else {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + this.getPackageName())));
                            }
                        });
                        dialogRateUs.GetNo().setOnClickListener(View -> dialogRateUs.Dismiss());
                        dialogRateUs.Show();
                    }
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

            } else {
                int p = sharedPreferences.getInt("int", 0) + 1;
                sharedPreferences.edit().putInt("int", p).apply();
            }
            // Requires Constant.server to be set. A null server throws here, the outer catch
            // absorbs it, and the rest of the connected UI is skipped.
            tvIp.setText(Constant.server.getIp());
            SetPing(Constant.server.getIp());
            relData.setVisibility(View.VISIBLE);
            relBoost1.setVisibility(View.VISIBLE);
            relStatus.setAlpha(0f);
            relStatus.setVisibility(View.VISIBLE);
            relStatus.animate().alpha(1.0f).setDuration(500).start();
            VpnState = STATE_CONNECT;
            tvTime.setText(R.string.text_connected);
            tvTime.setVisibility(View.GONE);
            animationView.pauseAnimation();
            imgPower.animate().alpha(0f).setDuration(500).start();
            Glide.with(MainActivity.this).load(R.drawable.power1).into(imgPower);
            imgPower.animate().alpha(1.f).setDuration(500).start();
            animationView.animate().alpha(0f).setDuration(500).start();
            tvTime.animate().alpha(1f).setDuration(500).start();
            relCircle2.setBackground(CreateDrawableStroke(getResources().getColor(R.color.colorConnected), (int) (displayMetrics.widthPixels * 0.01), (int) (displayMetrics.widthPixels * 0.9), (int) (displayMetrics.widthPixels * 0.9), (int) (displayMetrics.widthPixels * 0.9), (int) (displayMetrics.widthPixels * 0.9)));
            try {
                // In "last" or "both" mode, every connection advances the OpenUrl counter and may
                // open a link.
                if (status_open_url.equals("last") || status_open_url.equals("both")) {
                    OpenUrl();
                }
            } catch (Exception e) {
                e.fillInStackTrace();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Resets the traffic text, icon, animation and ring color, and returns VpnState to
     * STATE_DISCONNECT, which the power button needs before it accepts a new connect.
     */
    public void DisConnectVpnUi() {
        try {
            SetDownloadUpload(getString(R.string.default_size), getString(R.string.default_type), getString(R.string.default_size), getString(R.string.default_type));
            Glide.with(MainActivity.this).load(R.drawable.power).into(imgPower);
            animationView.pauseAnimation();
            VpnState = STATE_DISCONNECT;
            animationView.animate().alpha(0.0f).setDuration(100).start();
            relImgPower.animate().alpha(0.f).setDuration(100).start();
            tvTime.animate().alpha(0f).setDuration(500).start();
            imgPower.animate().alpha(1.0f).setDuration(1000).start();
            relImgPower.animate().alpha(1.f).setDuration(1000).start();
            relCircle2.setBackground(CreateDrawableStroke(getResources().getColor(R.color.colorConnect), (int) (displayMetrics.widthPixels * 0.01), (int) (displayMetrics.widthPixels * 0.9), (int) (displayMetrics.widthPixels * 0.9), (int) (displayMetrics.widthPixels * 0.9), (int) (displayMetrics.widthPixels * 0.9)));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Loads the bundled icons into their views. It also builds the filled inner circle, the
     * outline ring and the rounded server bar, with corner radii derived from the screen height.
     */
    public void SetBackground() {
        try {
            Glide.with(MainActivity.this).load(R.drawable.flux).into(imgTitle);
            Glide.with(MainActivity.this).load(R.drawable.imgdown).into(imgIconDown);
            Glide.with(MainActivity.this).load(R.drawable.imgup).into(imgIconUp);
            Glide.with(MainActivity.this).load(R.drawable.shuttle).into(imgBoost);
            Glide.with(MainActivity.this).load(R.drawable.menu).into(imgMenu);
            Glide.with(MainActivity.this).load(R.drawable.power).into(imgPower);
            Glide.with(MainActivity.this).load(R.drawable.updown).into(imgUpDown);
            Glide.with(MainActivity.this).load(R.drawable.logo).into(imgLogo);
            relCircle1.setBackground(CreateDrawable(getResources().getColor(R.color.colorConnect), (int) (displayMetrics.heightPixels * 0.9), (int) (displayMetrics.heightPixels * 0.9), (int) (displayMetrics.heightPixels * 0.9), (int) (displayMetrics.heightPixels * 0.9)));
            relCircle2.setBackground(CreateDrawableStroke(getResources().getColor(R.color.colorHeader), (int) (displayMetrics.widthPixels * 0.011), (int) (displayMetrics.heightPixels * 0.9), (int) (displayMetrics.heightPixels * 0.9), (int) (displayMetrics.heightPixels * 0.9), (int) (displayMetrics.heightPixels * 0.9)));
            tvTime.setTextColor(getResources().getColor(R.color.colorConnected));
            relSelectServer.setBackground(CreateDrawable(getResources().getColor(R.color.colorCenter), (int) (displayMetrics.heightPixels * 0.015), (int) (displayMetrics.heightPixels * 0.015), (int) (displayMetrics.heightPixels * 0.015), (int) (displayMetrics.heightPixels * 0.015)));
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Sizes views as fractions of the screen width or height, so the layout scales with the
     * device. For example, on a 1080 px wide screen the power circles become 604 px, because 0.56
     * × 1080 = 604.8 and the int cast truncates it.
     */
    public void ReSize() {
        relHeader.getLayoutParams().width = displayMetrics.widthPixels;
        relHeader.getLayoutParams().height = (int) (displayMetrics.heightPixels * 0.1);
        space2Header.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.075);
        space1Header.getLayoutParams().height = (int) (displayMetrics.heightPixels * 0.02);
        imgMenu.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.03);
        imgMenu.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.03);
        rel_img_menu.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.09);
        rel_img_menu.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.09);
        //Status
        relStatus.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.2);
        relStatus.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.08);
        // setTextSize takes scaled pixels, so the pixel width is used as a font size scale. For
        // example, 1080 × 0.015 = 16.2, which becomes 16 sp for the traffic texts.
        tvStatus.setTextSize((int) (displayMetrics.widthPixels * 0.012));
        spaceBoost.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.075);
        imgTitle.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.25);
        imgTitle.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.2);
        //Data Size
        tvDown.setTextSize((int) (displayMetrics.widthPixels * 0.015));
        tvUp.setTextSize((int) (displayMetrics.widthPixels * 0.015));
        tvIp.setTextSize((int) (displayMetrics.widthPixels * 0.015));
        tvPing.setTextSize((int) (displayMetrics.widthPixels * 0.015));
        relDown.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.4);
        relDown.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.075);
        relUp.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.4);
        relUp.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.075);

        tvIp.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.4);
        tvIp.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.075);

        tvPing.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.4);
        tvPing.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.075);

        imgIconDown.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.03);
        imgIconDown.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.03);
        imgIconUp.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.03);
        imgIconUp.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.03);
        //Boost
        tvTitleBoost.setTextSize((int) (displayMetrics.widthPixels * 0.015));
        tvBoost.setTextSize((int) (displayMetrics.widthPixels * 0.018));
        relBoost2.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.6);
        relBoost2.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.12);
        imgBoost.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.055);
        imgBoost.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.055);

        //Power
        relImgPower.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.18);
        relImgPower.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.18);
        spaceRelCircle.getLayoutParams().height = (int) (displayMetrics.heightPixels * 0.05);
        relCircle1.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.56);
        relCircle1.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.56);
        relCircle2.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.56);
        relCircle2.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.56);
        imgPower.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.13);
        imgPower.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.13);
        tvTime.setTextSize((int) (displayMetrics.widthPixels * 0.02));
        tvTime.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.475);
        tvTime.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.3);
        animationView.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.55);
        animationView.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.55);
        //Server
        relSelectServer.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.75);
        relSelectServer.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.12);
        imgGlobal.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.055);
        imgGlobal.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.055);
        imgUpDown.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.04);
        imgUpDown.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.04);
        tvBestServer.setTextSize((int) (displayMetrics.widthPixels * 0.016));
        tvBestServer.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.55);
        tvBestServer.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.12);
        //Menu
        menuNav.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.55);
        menuNav.getLayoutParams().height = (int) (displayMetrics.heightPixels * 0.55);
        imgLogo.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.3);
        imgLogo.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.3);
        space1Menu.getLayoutParams().height = (int) (displayMetrics.heightPixels * 0.02);
        space2Menu.getLayoutParams().height = (int) (displayMetrics.heightPixels * 0.02);

    }

    /**
     * GradientDrawable reads corner radii as x and y pairs in the order top-left, top-right,
     * bottom-right, bottom-left. So radius2 sets the top-left corner, radius1 the top-right,
     * radius4 the bottom-right and radius3 the bottom-left.
     */
    public Drawable CreateDrawable(int color, int radius1, int radius2, int radius3, int radius4) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{radius2, radius2, radius1, radius1, radius4, radius4, radius3, radius3});
        shape.setColor(color);
        return shape;
    }

    /**
     * Same corner mapping as CreateDrawable, but without a fill color. Only an outline of the
     * given width is drawn, which lets the inner circle show through.
     */
    public Drawable CreateDrawableStroke(int color, int stroke, int radius1, int radius2, int radius3, int radius4) {
        GradientDrawable shape = new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setCornerRadii(new float[]{radius2, radius2, radius1, radius1, radius4, radius4, radius3, radius3});
        shape.setStroke(stroke, color);
        return shape;
    }

    /**
     * Adds five drawer entries in order: share, rate, privacy, about and exit. Each is sized from
     * displayMetrics.
     */
    public void menuShower() {
        try {
            MenuItems shareApp = new MenuItems(this, displayMetrics);
            shareApp.SetTitle("SHARE ");
            shareApp.SetLogo(getResources().getDrawable(R.drawable.share));
            shareApp.setOnClickListener(view -> {

                try {
                    ModelData modela = new ModelData("", "", "");
                    // The loop does not stop at the first match, so the last "share_text" entry
                    // supplies the shared text.
                    for (ModelData re : Constant.Datalist) {
                        if (re.getName().equals("share_text")) {
                            modela = re;
                        }
                    }

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    String shareBodyText = modela.getValue() + "";
                    sendIntent.setType("text/plain");
                    String shareSubText = "";
                    sendIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, shareSubText);
                    sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBodyText);
                    startActivity(Intent.createChooser(sendIntent, ""));
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

            });
            linMenu.addView(shareApp);

            MenuItems rateUs = new MenuItems(this, displayMetrics);
            rateUs.SetTitle("RATE US");
            rateUs.SetLogo(getResources().getDrawable(R.drawable.like));
            rateUs.setOnClickListener(view -> {
                // Opens the store page for this package and shows a toast when no app can handle
                // the market: URI.
                Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
                Intent gotoMarket = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(gotoMarket);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
                }
            });
            linMenu.addView(rateUs);

            MenuItems privacy = new MenuItems(this, displayMetrics);
            privacy.SetTitle("PRIVACY POLICY");
            privacy.SetLogo(getResources().getDrawable(R.drawable.policy));
            privacy.setOnClickListener(view -> {
                try {
                    ModelData modela = new ModelData("", "", "");
                    for (ModelData re : Constant.Datalist) {
                        if (re.getName().equals("privacy")) {
                            modela = re;
                        }
                    }
                    // The last "privacy" entry supplies the URL. A failure to open it is caught
                    // inside the click handler.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modela.getValue()));
                    startActivity(intent);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }
            });
            linMenu.addView(privacy);

            MenuItems about = new MenuItems(this, displayMetrics);
            about.SetTitle("ABOUT US");
            about.SetLogo(getResources().getDrawable(R.drawable.about));
            about.setOnClickListener(view -> {
                startActivity(new Intent(MainActivity.this, AboutActivity.class));
                drawerLayout_menu.close();
            });
            linMenu.addView(about);

            MenuItems exit = new MenuItems(this, displayMetrics);
            exit.SetTitle("Exit");
            exit.SetLogo(getResources().getDrawable(R.drawable.exit));
            exit.setOnClickListener(view -> {
                DialogExitApp dialogExitApp = new DialogExitApp(this, displayMetrics);
                dialogExitApp.GetYes().setOnClickListener(View -> MainActivity.this.finish());
                dialogExitApp.GetNo().setOnClickListener(View -> dialogExitApp.Dismiss());
                dialogExitApp.Show();
            });
            linMenu.addView(exit);
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Kept as a separate entry point so the power button and the retry dialog share one guarded
     * path into prepareVpn.
     */
    public void CheckNetwork() {
        try {
            prepareVpn();
        } catch (Exception e) {
            e.fillInStackTrace();
            uiCheckNetwork(2);
        }
    }

    public void InitPersonalAds() {
        try {
            ImageView imageView = findViewById(R.id.imgPersonalAds);
            Space space = findViewById(R.id.spaceImgAds);
            imageView.getLayoutParams().width = (int) (displayMetrics.widthPixels * 0.8);
            imageView.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.2);
            space.getLayoutParams().height = (int) (displayMetrics.widthPixels * 0.075);

            // The last "main" entry in PadsList is used. With no such entry, modelPads stays null,
            // getStatus throws, and the catch skips the image and its click handling.
            for (ModelPads modela : Constant.PadsList) {
                if (modela.getName().equals("main")) {
                    modelPads = modela;
                }
            }
            if (modelPads.getStatus().equals("true")) {
                imageView.setVisibility(View.VISIBLE);
                try {

                    String url = modelPads.getImg();
                    RequestOptions options = new RequestOptions()
                            .centerCrop()
                            .error(R.drawable.bg1);
                    Glide.with(this).load(url).apply(options).into(imageView);
                } catch (Exception e) {
                    e.fillInStackTrace();
                }

                imageView.setOnClickListener(view -> {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modelPads.getUrl()));
                        startActivity(intent);
                    } catch (Exception e) {
                        e.fillInStackTrace();
                    }
                });
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * Code 3 shows nothing, and the ad error paths use it. Any other code shows the network
     * dialog, where retry restarts the connect flow and No finishes the activity and ends the
     * process with System.exit(0).
     */
    public void uiCheckNetwork(int ui_check) {
        try {
            if (ui_check != 3) {
                DialogCheckNetwork checkNetwork = new DialogCheckNetwork(this, displayMetrics);
                checkNetwork.GetYes().setOnClickListener(View -> {
                    checkNetwork.Dismiss();
                    ConnectVpnUi();
                    CheckNetwork();
                });
                checkNetwork.GetNo().setOnClickListener(View -> {
                    checkNetwork.Dismiss();
                    this.finish();
                    System.exit(0);

                });
                checkNetwork.Show();

            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        try {
            DialogExitApp dialogExitApp = new DialogExitApp(this, displayMetrics);
            dialogExitApp.GetYes().setOnClickListener(View -> this.finish());
            dialogExitApp.GetNo().setOnClickListener(View -> dialogExitApp.Dismiss());
            dialogExitApp.Show();
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * This is the first step of the connect ad chain. Every outcome, whether the ad is dismissed,
     * fails to show or fails to load, and the disabled case too, continues to
     * InitAdmobRewardInterstitialConnect.
     */
    public void InitAdmobInterstitialConnect() {
        if (token_interstitial_connect.getStatus().contains("true")) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(this, token_interstitial_connect.getToken(), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        Log.i("MainActivity", "onAdLoaded: ");
                        interstitialAdConnect = interstitialAd;
                        // The ad is shown as soon as it loads and the field is cleared. The
                        // full-screen callback is then attached to the local reference, which
                        // stays valid.
                        interstitialAdConnect.show(MainActivity.this);
                        interstitialAdConnect = null;
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                try {
                                    InitAdmobRewardInterstitialConnect();
                                    interstitialAdConnect = null;
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                try {
                                    InitAdmobRewardInterstitialConnect();
                                    interstitialAdConnect = null;
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {

                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        try {
                            InitAdmobRewardInterstitialConnect();
                            interstitialAdConnect = null;
                        } catch (Exception e) {
                            e.fillInStackTrace();
                        }
                    }
                });
            } catch (Exception e) {
                e.fillInStackTrace();
                uiCheckNetwork(3);
            }
        } else {
            InitAdmobRewardInterstitialConnect();
            interstitialAdConnect = null;
        }
    }

    public void InitAdmobRewardInterstitialConnect() {
        if (token_reward_interstitial_connect.getStatus().contains("true")) {
            // The worker thread only posts the load to the UI thread with runOnUiThread, so the
            // load call itself runs on the main thread. Success, show failure, dismissal, load
            // failure and the disabled branch all end in ConnectedVpn.
            Thread adLoadThread = new Thread(() -> {
                try {
                    MainActivity.this.runOnUiThread(() -> RewardedInterstitialAd.load(MainActivity.this, token_reward_interstitial_connect.getToken(),
                            new AdRequest.Builder().build(), new RewardedInterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(RewardedInterstitialAd ad) {
                                    rewardedInterstitialAd = ad;
                                    // The activity is passed as the reward listener. Its
                                    // onUserEarnedReward is empty, so no reward action follows.
                                    rewardedInterstitialAd.show(MainActivity.this, MainActivity.this);
                                    rewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                        @Override
                                        public void onAdDismissedFullScreenContent() {
                                            ConnectedVpn();
                                            rewardedInterstitialAd = null;
                                        }

                                        @Override
                                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                                            ConnectedVpn();
                                            rewardedInterstitialAd = null;
                                        }

                                        @Override
                                        public void onAdShowedFullScreenContent() {
                                        }

                                        @Override
                                        public void onAdImpression() {
                                        }

                                        @Override
                                        public void onAdClicked() {
                                        }
                                    });
                                }

                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    rewardedInterstitialAd = null;
                                    ConnectedVpn();
                                }
                            }));
                } catch (Exception e) {
                    e.fillInStackTrace();
                    MainActivity.this.runOnUiThread(() -> uiCheckNetwork(3));
                }
            });
            adLoadThread.start();
        } else {
            ConnectedVpn();
            rewardedInterstitialAd = null;
        }
    }

    /**
     * The disconnect ad flow ends in the same teardown after a dismissal, a failed show or a
     * failed load, and also when the ad is disabled. That teardown stops the controller, resets
     * the UI, sets STATE_DISCONNECT and closes the confirm dialog.
     */
    public void InitAdmobRewardDisConnect() {
        if (token_interstitial_disconnect.getStatus().contains("true")) {
            try {
                AdRequest adRequest = new AdRequest.Builder().build();
                InterstitialAd.load(MainActivity.this, token_interstitial_disconnect.getToken(), adRequest, new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
                        interstitialAdDisConnect = interstitialAd;
                        interstitialAd.show(MainActivity.this);
                        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdDismissedFullScreenContent() {
                                try {
                                    stopVpn();
                                    DisConnectVpnUi();
                                    VpnState = STATE_DISCONNECT;
                                    interstitialAdDisConnect = null;
                                    dialogDisConnect.Dismiss();
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                try {
                                    stopVpn();
                                    DisConnectVpnUi();
                                    VpnState = STATE_DISCONNECT;
                                    interstitialAdDisConnect = null;
                                    dialogDisConnect.Dismiss();
                                } catch (Exception e) {
                                    e.fillInStackTrace();
                                }
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                        try {
                            stopVpn();
                            DisConnectVpnUi();
                            VpnState = STATE_DISCONNECT;
                            interstitialAdDisConnect = null;
                            dialogDisConnect.Dismiss();
                        } catch (Exception e) {
                            try {
                                e.fillInStackTrace();
                            } catch (Exception ef) {
                                ef.fillInStackTrace();
                            }
                        }
                    }
                });
            } catch (Exception e) {
                e.fillInStackTrace();
                uiCheckNetwork(3);
            }
        } else {
            try {
                stopVpn();
                DisConnectVpnUi();
                VpnState = STATE_DISCONNECT;
                interstitialAdDisConnect = null;
                dialogDisConnect.Dismiss();
            } catch (Exception e) {
                e.fillInStackTrace();
            }
        }
    }

    /**
     * The "show_url" value has the form "mode##count". For example, "both##5" sets mode "both" and
     * count 5, then runs an OpenUrl check immediately. A non-numeric count throws after the mode
     * is stored, so the startup check is skipped.
     */
    public void InitOpenUrl() {
        try {
            ModelData modela = new ModelData("", "", "");

            for (ModelData s : Constant.Datalist) {
                if (s.getName().equals("show_url")) {
                    modela = s;
                }
            }
            String[] part = modela.getValue().split("##");
            status_open_url = part[0];
            count_show_url = Integer.parseInt(part[1]);
            if (status_open_url.equals("first") || status_open_url.equals("both")) {
                OpenUrl();
            }

        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }




    /**
     * The "show_url" counter goes up by one per call until it equals count_show_url. The next call
     * resets it to 0 and opens a random UrlList link in Chrome. With a count of 5, that opens on
     * every sixth call. An empty UrlList makes nextInt(0) throw, and the catch absorbs it.
     */
    public void OpenUrl() {
        try {
            if (sharedPreferences.getInt("show_url", 0) == count_show_url) {
                sharedPreferences.edit().putInt("show_url", 0).apply();
                Random random = new Random();
                ModelUrl modelUrl = Constant.UrlList.get(random.nextInt(Constant.UrlList.size()));
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(modelUrl.getUrl()));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.setPackage("com.android.chrome");
                startActivity(intent);
            } else {
                int p = sharedPreferences.getInt("show_url", 0) + 1;
                sharedPreferences.edit().putInt("show_url", p).apply();
            }
        } catch (Exception e) {
            e.fillInStackTrace();
        }
    }

    /**
     * No reward handling. The rewarded interstitial flow continues from its full-screen callbacks,
     * not from this method.
     */
    @Override
    public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
    }
}
