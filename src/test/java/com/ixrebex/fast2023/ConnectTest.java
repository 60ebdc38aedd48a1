/*
 * Robolectric tests of MainActivity's connect ring as a user meets it. They cover VPN consent, the
 * network check, the dialogs around disconnecting, the traffic counters and what a connect may
 * open afterwards. Each test resets shared state through StartTest and zeroes the traffic totals,
 * then drives clicks and the clock through StartTest helpers. Robolectric shadows control
 * VpnService consent, ConnectivityManager and TrafficStats, and dialogs are inspected through
 * ShadowDialog.getLatestDialog().
 */
package com.ixrebex.fast2023;

import static com.ixrebex.fast2023.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import com.ixrebex.fast2023.Models.ModelData;
import com.ixrebex.fast2023.Models.ModelUrl;
import com.ixrebex.fast2023.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class ConnectTest {
    @Before
    public void reset() {
        // ShadowTrafficStats totals are static, so they are zeroed here or a value set in one test
        // would leak into the next.
        StartTest.reset();
        ShadowTrafficStats.setTotalRxBytes(0);
        ShadowTrafficStats.setTotalTxBytes(0);
    }

    private static Dialog askDisconnect(MainActivity a) {
        // rel_loading_dis is the cover shown between the tap and the dialog.
        View cover = a.findViewById(R.id.rel_loading_dis);
        a.findViewById(R.id.relCircle1).performClick();
        assertEquals(View.VISIBLE, cover.getVisibility());
        // The cover must be up right after the tap and gone after 3 s, when the Disconnect dialog
        // is the latest dialog and is showing.
        idle(3000);
        assertEquals(View.GONE, cover.getVisibility());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.disconnect), text(d, R.id.tvDialogTitle));
        return d;
    }

    private static void setNetwork(boolean up) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi NetworkInfo in the CONNECTED or DISCONNECTED state becomes the active network,
        // which is what CheckInternetConnection.netCheck reads through isConnected.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(up ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, up ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    @Test
    public void ringConnectsThroughAdsAndShowsServerIp() throws Exception {
        MainActivity a = connect(launch());
        // The connect settled on an entry of ServerList, and that entry's ip and country fill the
        // screen.
        assertTrue(Constant.ServerList.contains(Constant.server));
        assertEquals(Constant.server.getIp(), text(a, R.id.tvIp));
        assertEquals(Constant.server.getCountry(), text(a, R.id.tvBestServer));
        assertEquals(View.VISIBLE, a.findViewById(R.id.RelStatus).getVisibility());
    }

    @Test
    public void refusedConsentToastsAndResetsRing() throws Exception {
        // A non-null prepare result means consent is still needed, so the tap must start the
        // consent activity for a result.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        MainActivity a = launch();
        a.findViewById(R.id.relCircle1).performClick();
        IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        // The consent request is answered with RESULT_CANCELED, as when the user refuses.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_CANCELED, null);
        idle(1000);
        assertEquals("Permission Deny!!", ShadowToast.getTextOfLatestToast());
        assertFalse(shown(a, R.id.relData));
        // A second tap asks for consent again, so the refusal left no stored state behind.
        a.findViewById(R.id.relCircle1).performClick();
        assertNotNull(shadowOf(a).getNextStartedActivityForResult());
    }

    @Test
    public void noNetworkShowsDialogAndRetryConnects() throws Exception {
        MainActivity a = launch();
        setNetwork(false);
        // With the network down, the tap must show the no-internet dialog instead of connecting.
        a.findViewById(R.id.relCircle1).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(a.getString(R.string.no_internet), text(d, R.id.tvDialogTitle));
        // Retry closes the dialog and, with the network still down, opens a fresh
        // DialogCheckNetwork rather than reusing the old one.
        d.findViewById(R.id.btnYes).performClick();
        assertFalse(d.isShowing());
        Dialog again = ShadowDialog.getLatestDialog();
        assertNotSame(d, again);
        assertTrue(again.isShowing());
        setNetwork(true);
        // Once the network is up, retry on the new dialog goes on to a normal connect.
        again.findViewById(R.id.btnYes).performClick();
        connect(a);
    }

    @Test
    public void trafficTotalsReachCounters() throws Exception {
        MainActivity a = connect(launch());
        // 5,000,000 / 1,048,576 = 4.77, shown as "4.8 MB"; 1536 / 1024 = 1.5, shown as "1.5 KB";
        // one second of idle time lets the counters refresh.
        ShadowTrafficStats.setTotalRxBytes(5_000_000);
        ShadowTrafficStats.setTotalTxBytes(1536);
        idle(1000);
        assertEquals("4.8 MB", text(a, R.id.tvDownload));
        assertEquals("1.5 KB", text(a, R.id.tvUpload));
    }

    @Test
    public void ringWhileConnectedAsksAndYesDisconnects() throws Exception {
        MainActivity a = connect(launch());
        Dialog d = askDisconnect(a);
        // No only closes the dialog: the session stays up and the counters keep refreshing.
        d.findViewById(R.id.btnNo).performClick();
        assertFalse(d.isShowing());
        ShadowTrafficStats.setTotalRxBytes(5_000_000);
        idle(1000);
        assertTrue(shown(a, R.id.relData));
        assertEquals("4.8 MB", text(a, R.id.tvDownload));
        // Yes ends the session within 100 ms and hides the data and status panels.
        askDisconnect(a).findViewById(R.id.btnYes).performClick();
        idle(100);
        assertFalse(d.isShowing());
        assertFalse(shown(a, R.id.relData));
        assertEquals(View.GONE, a.findViewById(R.id.RelStatus).getVisibility());
        // Later traffic must not reach the counter, which stays at the reset "0.0 kB".
        ShadowTrafficStats.setTotalRxBytes(9_000_000);
        idle(2000);
        assertEquals("0.0 kB", text(a, R.id.tvDownload));
    }

    @Test
    public void sixthConnectAsksRatingAndLastModeOpensUrl() throws Exception {
        // show_url "last##1" is the setting under test; the URL must open on the second of the two
        // connects and not on the first.
        Constant.Datalist.replaceAll(d -> d.getName().equals("show_url") ? new ModelData("show_url", "last##1", "") : d);
        SharedPreferences p = RuntimeEnvironment.getApplication().getSharedPreferences("private", Context.MODE_PRIVATE);
        // commit() writes synchronously, so the count of 4 is stored before the activity reads it;
        // the two connects then make it the fifth and sixth.
        p.edit().putInt("int", 4).commit();
        MainActivity a = connect(launch());
        // Fifth connect: no rating dialog and no URL opened.
        assertNotEquals("Rate us", text(ShadowDialog.getLatestDialog(), R.id.tvDialogTitle));
        assertNull(shadowOf(a).getNextStartedActivity());
        askDisconnect(a).findViewById(R.id.btnYes).performClick();
        idle(100);
        connect(a);
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        assertEquals("Rate us", text(rate, R.id.tvDialogTitle));
        assertEquals("LATER", text(rate, R.id.btnNo));
        // The page opened must be one of the strings in Constant.UrlList.
        Intent url = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, url.getAction());
        assertTrue(Constant.UrlList.stream().map(ModelUrl::getUrl).anyMatch(url.getDataString()::equals));
        // Rate opens the rating page.
        rate.findViewById(R.id.btnYes).performClick();
        assertEquals("http://localhost:8080/rate", shadowOf(a).getNextStartedActivity().getDataString());
    }
}
