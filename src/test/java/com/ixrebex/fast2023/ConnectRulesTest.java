/*
 * Robolectric tests for the rules MainActivity applies around a connection: timeouts, reconnects,
 * switched-off ads, session limits and value formatting. Each test starts from StartTest.reset()
 * and then edits Constant or its lists before launching, so the activity reads the changed data.
 * Time is advanced in milliseconds with StartTest's idle helper. assertReset checks the idle ring
 * state that every forced disconnect must end in.
 */
package com.ixrebex.fast2023;

import static com.ixrebex.fast2023.StartTest.*;
import static org.junit.Assert.*;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.ixrebex.fast2023.Models.ModelData;
import com.ixrebex.fast2023.Models.ModelServer;
import com.ixrebex.fast2023.Models.ModelToken;
import com.ixrebex.fast2023.activitys.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;

import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class ConnectRulesTest {
    @Before
    public void reset() {
        StartTest.reset();
    }

    /**
     * Sets the first server of the test data before launch(true), which
     * checkConnectedExtraOpensConnected shows opens the screen already connected.
     */
    private static MainActivity launchConnected() throws Exception {
        Constant.server = Constant.ServerList.get(0);
        return launch(true);
    }

    /**
     * The idle ring state: no loading, and the download counter back at "0.0 kB" with a lowercase
     * k, unlike the "KB" formatted while connected.
     */
    private static void assertReset(MainActivity a) {
        assertFalse(loading(a));
        assertEquals("0.0 kB", text(a, R.id.tvDownload));
    }

    @Test
    public void watchdogResetsAServerThatNeverConnects() throws Exception {
        // A config link that never connects, marked as chosen by the user through Select_server.
        Constant.server = new ModelServer("Nowhere", "xx.png", "127.0.0.9", "vless://id@127.0.0.9?security=none");
        Constant.Select_server = true;
        MainActivity a = launch();
        a.findViewById(R.id.relCircle1).performClick();
        // At 69 s after the tap the attempt is still loading with no data panel; by 71 s it has
        // been abandoned and the ring reset, so the cut-off lies between those two points.
        idle(69000);
        assertTrue(loading(a));
        assertFalse(shown(a, R.id.relData));
        idle(2000);
        assertReset(a);
        assertFalse(shown(a, R.id.relData));
    }

    @Test
    public void checkConnectedExtraOpensConnected() throws Exception {
        MainActivity a = launchConnected();
        assertTrue(shown(a, R.id.relData));
        assertTrue(shown(a, R.id.RelStatus));
        assertEquals("127.0.0.2", text(a, R.id.tvIp));
        assertEquals(a.getString(R.string.text_connected), text(a, R.id.tvTime));
    }

    @Test
    public void connectRetryStopsAndConnectsAgain() throws Exception {
        // Starts on the second server; after the retry the IP on screen must still match whatever
        // Constant.server then holds.
        Constant.server = Constant.ServerList.get(1);
        Constant.Select_server = true;
        MainActivity a = connect(launch());
        // setStatus is called directly with the retry status string; it must toast, start loading
        // again and end with the data panel shown.
        a.setStatus("CONNECTRETRY");
        assertEquals("The server was changed!", ShadowToast.getTextOfLatestToast());
        assertTrue(loading(a));
        until(() -> !loading(a));
        assertTrue(shown(a, R.id.relData));
        assertEquals(Constant.server.getIp(), text(a, R.id.tvIp));
    }

    @Test
    public void disabledAdTokensSkipTheirLoads() throws Exception {
        // Tokens whose names end in _connect get status "false" and an empty type; name, token and
        // retry are kept, so only the switch changes.
        Constant.TokenList.replaceAll(t -> t.getName().endsWith("_connect")
                ? new ModelToken(t.getName(), t.getToken(), "false", "", t.getRetry()) : t);
        MainActivity a = launch();
        a.findViewById(R.id.relCircle1).performClick();
        // Queued behind the tunnel's CONNECTED report: an ad load would answer only after it.
        boolean[] seen = new boolean[1];
        new Handler(Looper.getMainLooper()).post(() -> seen[0] = shown(a, R.id.relData));
        idle(100);
        assertTrue(seen[0]);
    }

    @Test
    public void timeLimitEndsTheConnection() throws Exception {
        // A time value of 1 shortens the session so the test can run it out.
        Constant.Datalist.replaceAll(d -> d.getName().equals("time") ? new ModelData("time", "1", "") : d);
        MainActivity a = launch();
        long tapped = SystemClock.uptimeMillis();
        connect(a);
        // 1536 received bytes divide by 1024 to 1.5, shown as "1.5 KB" while the session is still
        // up at 58 s.
        ShadowTrafficStats.setTotalRxBytes(1536);
        // Running animations advance the clock while the ad chain settles; count from the tap.
        idle(tapped + 58000 - SystemClock.uptimeMillis());
        assertEquals("1.5 KB", text(a, R.id.tvDownload));
        // By 61 s after the tap the limit has ended the session and hidden both panels.
        idle(3000);
        assertFalse(shown(a, R.id.relData));
        assertFalse(shown(a, R.id.RelStatus));
        assertReset(a);
    }

    @Test
    public void sizesDigitsAndPingError() throws Exception {
        // At each power of 1024 the exact value stays in the lower unit ("1024.0##B"), and one
        // byte more moves up ("1.0##KB", since 1025/1024 rounds to 1.0). This boundary holds for
        // every step up to TB, with "##" between number and unit.
        long[] n = {1024, 1025, 1L << 20, (1L << 20) + 1, 1L << 30, (1L << 30) + 1, 1L << 40, (1L << 40) + 1};
        String[] s = {"1024.0##B", "1.0##KB", "1024.0##KB", "1.0##MB", "1024.0##MB", "1.0##GB", "1024.0##GB", "1.0##TB"};
        for (int i = 0; i < n.length; i++) assertEquals(s[i], MainActivity.formatFileSize(n[i]));
        // arabicToDecimal is private and static, so it is reached by reflection and invoked with a
        // null receiver.
        Method m = MainActivity.class.getDeclaredMethod("arabicToDecimal", String.class);
        m.setAccessible(true);
        // U+0660 and U+06F0 map to 0 and U+0669 and U+06F9 to 9, while U+065F, U+066A, U+06EF,
        // U+06FA and the dot, each just outside those ranges, pass through unchanged.
        assertEquals("\u065f09\u066a\u06ef09\u06fa.", m.invoke(null, "\u065f\u0660\u0669\u066a\u06ef\u06f0\u06f9\u06fa."));
        MainActivity a = launchConnected();
        TextView ping = a.findViewById(R.id.tvPing);
        // Waits until the ping label shows the error string, which must then be red and visible.
        until(() -> ping.getText().toString().equals(a.getString(R.string.error)));
        assertEquals(Color.RED, ping.getCurrentTextColor());
        assertTrue(ping.isShown());
    }
}
