/*
 * Robolectric tests of picking a server and opening the boost screen from the main screen. They
 * build on StartTest's helpers: launch runs the app past its cover, and connect taps the ring and
 * waits for the connected panel. The private pick helper opens ServerActivity from the
 * select-server row, taps one of its rows, then cycles MainActivity's pause and resume so the main
 * screen picks up the choice. All three tests read and change static fields of Constant, so those
 * fields are cleared before each test.
 */
package com.ixrebex.fast2023;

import static com.ixrebex.fast2023.StartTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Instrumentation;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import androidx.test.platform.app.InstrumentationRegistry;

import com.ixrebex.fast2023.Models.ModelServer;
import com.ixrebex.fast2023.activitys.BoostActivity;
import com.ixrebex.fast2023.activitys.MainActivity;
import com.ixrebex.fast2023.activitys.ServerActivity;
import com.ixrebex.fast2023.dialogs.DialogDisConnectViewServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ServerBoostTest {
    @Before
    public void reset() {
        // Without this, a server chosen in an earlier test could stay in Constant and change which
        // IP a connect shows.
        StartTest.reset();
    }

    /**
     * Row 0 is the best-server row, which clears any chosen server. Row 2 holds ServerList entry
     * 1, as the first test shows.
     */
    private static void pick(MainActivity a, int row) {
        a.findViewById(R.id.rel_selectServer).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ServerActivity.class.getName(), i.getComponent().getClassName());
        // setup() takes the activity to resumed and visible, so the server rows exist and can be
        // clicked.
        ServerActivity s = Robolectric.buildActivity(ServerActivity.class, i).setup().get();
        ((ViewGroup) s.findViewById(R.id.lin_servers)).getChildAt(row).performClick();
        // The tap must finish ServerActivity; if it does not, no choice was made.
        assertTrue(s.isFinishing());
        Instrumentation in = InstrumentationRegistry.getInstrumentation();
        // Robolectric does not bring the first activity back by itself, so this pause and resume
        // makes MainActivity show the new choice.
        in.callActivityOnPause(a);
        in.callActivityOnResume(a);
    }

    @Test
    public void chosenCountryIsShownAndUsedByNextConnect() throws Exception {
        MainActivity a = launch();
        ModelServer ca = Constant.ServerList.get(1);
        pick(a, 2);
        // The country label changes as soon as the pick is made, before any connect.
        assertEquals(ca.getCountry(), text(a, R.id.tvBestServer));
        Constant.ServerList.remove(ca); // a random pick can no longer land on it
        connect(a);
        // Both IP and country come from the chosen server, not from a random one.
        assertEquals(ca.getIp(), text(a, R.id.tvIp));
        assertEquals(ca.getCountry(), text(a, R.id.tvBestServer));
    }

    @Test
    public void serverRowWhileConnectedAsksToDisconnectThenBestRowPicksRandom() throws Exception {
        MainActivity a = launch();
        connect(a);
        a.findViewById(R.id.rel_selectServer).performClick();
        // While connected, tapping the row starts no activity; it opens a dialog instead.
        assertNull(shadowOf(a).getNextStartedActivity());
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogDisConnectViewServers && d.isShowing());
        d.findViewById(R.id.btnYes).performClick();
        // One second of looper time lets the dialog close and the disconnect reach the screen.
        idle(1000);
        assertFalse(d.isShowing());
        assertEquals(View.GONE, a.findViewById(R.id.relBoost).getVisibility());
        pick(a, 0);
        assertEquals(a.getString(R.string.best_server), text(a, R.id.tvBestServer));
        // Picking the best-server row clears the chosen server, so the next connect chooses at
        // random.
        assertNull(Constant.server);
        connect(a);
        // The random pick is found by its country label; get() fails the test if no listed server
        // matches.
        ModelServer s = Constant.ServerList.stream().filter(x -> x.getCountry().equals(text(a, R.id.tvBestServer))).findFirst().get();
        assertEquals(s.getIp(), text(a, R.id.tvIp));
    }

    @Test
    public void boostPanelOpensBoostActivityThatBoosts() throws Exception {
        MainActivity a = launch();
        connect(a);
        a.findViewById(R.id.relBoost1).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(BoostActivity.class.getName(), i.getComponent().getClassName());
        // not made visible: its looping animation would let idle() run the clock to the timer's end
        BoostActivity b = Robolectric.buildActivity(BoostActivity.class, i).create().start().resume().get();
        assertEquals(b.getString(R.string.boosting), text(b, R.id.tvBoostStatus));
        // 3.1 s of looper time is enough for the status to change from boosting to boosted.
        idle(3100);
        assertEquals(b.getString(R.string.boosted), text(b, R.id.tvBoostStatus));
    }
}
