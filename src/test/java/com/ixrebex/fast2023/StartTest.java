/*
 * Shared helpers for the app's Robolectric tests, plus a smoke test that launches the app and
 * prints the texts the main screen shows. launch resolves the manifest's launcher intent and
 * builds that activity. It then runs the main looper past the 4 s cover. connect taps the ring and
 * calls until, which alternates short real sleeps with looper time until the connected panel is up
 * and the loading ring has faded. Callers run reset before launch, because Constant's static
 * fields and the VPN consent setting outlive a single test.
 */
package com.ixrebex.fast2023;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrebex.fast2023.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Starts the app as the launcher does and prints the texts the main screen shows
 * (the README's run command).
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /** The activity the launcher intent of the manifest opens, past its 4 s cover. */
    public static MainActivity launch() throws Exception {
        return launch(false);
    }

    /** As launch(), with the launch extra CheckConnected. */
    public static MainActivity launch(boolean checkConnected) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent is read from the manifest, so the test follows whatever activity the
        // manifest names.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        if (checkConnected) intent.putExtra("CheckConnected", true);
        // asSubclass throws if the launcher activity is not a MainActivity, so the helpers that
        // expect MainActivity's views fail early.
        Class<? extends MainActivity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(MainActivity.class);
        // setup() runs create, start, resume and makes the activity visible.
        MainActivity activity = Robolectric.buildActivity(screen, intent).setup().get();
        // 4100 ms clears the 4 s cover with 100 ms to spare.
        idle(4100);
        return activity;
    }

    /** Clears what Constant keeps between tests, and grants VPN consent (Robolectric asks by default). */
    public static void reset() {
        Constant.server = null;
        Constant.Select_server = false;
        Constant.CheckOpenServerActivity = false;
        // With a null prepare result, VpnService.prepare reports that no consent screen is needed,
        // so a connect goes ahead without user input.
        ShadowVpnService.setPrepareResult(null);
    }

    public static void idle(long ms) {
        // The main looper is paused under Robolectric; idleFor moves its clock forward and runs
        // every task due in that span.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** Runs the looper in bounded steps until c holds: an ad step loads from its own thread. */
    public static void until(BooleanSupplier c) throws InterruptedException {
        // The loop is capped at 1000 rounds, which is at most 50 s of looper time and about 5 s of
        // real sleep. The sleep gives the ad thread time to post back to the main looper.
        for (int i = 0; i < 1000 && !c.getAsBoolean(); i++) {
            Thread.sleep(5);
            idle(50);
        }
        // One last check after the loop fails the test if the condition never held. It also passes
        // if the condition turned true on the final step.
        assertTrue(c.getAsBoolean());
    }

    public static boolean shown(Activity a, int id) {
        // Only the view's own flag is checked; a VISIBLE view inside a GONE parent still counts as
        // shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** The loading look: the ring animation is up; connected and reset both fade it out. */
    public static boolean loading(Activity a) {
        // The check is exact, so a ring that is partly faded out already counts as not loading.
        return a.findViewById(R.id.animationConnect).getAlpha() == 1f;
    }

    /** Taps the ring and waits for the connected screen. */
    public static MainActivity connect(MainActivity a) throws InterruptedException {
        a.findViewById(R.id.relCircle1).performClick();
        // Both parts are needed: the data panel can show before the ring has finished fading.
        until(() -> shown(a, R.id.relData) && !loading(a));
        return a;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    private static void printTexts(View view) {
        // isShown also needs every ancestor to be visible, so hidden panels print nothing. Empty
        // labels are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    @Test
    public void launcherOpensTheMainScreen() throws Exception {
        MainActivity activity = launch();
        printTexts(activity.findViewById(R.id.relMain));

        assertEquals(View.GONE, activity.findViewById(R.id.rel_loading).getVisibility());
        // The traffic counters start at zero before any connect.
        assertEquals("0.0 kB", ((TextView) activity.findViewById(R.id.tvDownload)).getText().toString());
        assertEquals("0.0 kB", ((TextView) activity.findViewById(R.id.tvUpload)).getText().toString());
        assertEquals(activity.getString(R.string.default_time), ((TextView) activity.findViewById(R.id.tvTime)).getText().toString());
        // The logo, two spaces and the five menu rows.
        assertEquals(8, ((LinearLayout) activity.findViewById(R.id.lin_menu)).getChildCount());
        assertTrue(activity.getSupportActionBar() != null && !activity.getSupportActionBar().isShowing());
        // ServerBoostTest relies on this list having two entries behind the best-server row.
        assertEquals(2, Constant.ServerList.size());
        assertEquals("http://localhost:8080/", Constant.BaseUrl);
    }
}
