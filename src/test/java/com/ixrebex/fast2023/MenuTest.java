/*
 * Robolectric tests of MainActivity's drawer menu, Back handling, the start-up pop-up and the
 * personal ad image. The helpers read or overwrite Constant.Datalist entries by name and wait for
 * the drawer animation to finish. They also open the menu and click a row of lin_menu by index,
 * returning whatever Intent that click started. Expectations are taken from the same Datalist and
 * PadsList the activity reads, so most of them follow the JSON rather than fixed text.
 */
package com.ixrebex.fast2023;

import static com.ixrebex.fast2023.StartTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ixrebex.fast2023.Models.ModelData;
import com.ixrebex.fast2023.Models.ModelPads;
import com.ixrebex.fast2023.activitys.AboutActivity;
import com.ixrebex.fast2023.activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {
    private static String data(String name) {
        // A missing key fails the test with the key name rather than returning null.
        for (ModelData d : Constant.Datalist) if (d.getName().equals(name)) return d.getValue();
        throw new AssertionError(name);
    }

    private static void setData(String name, String value) {
        // Replaces the whole entry, since ModelData is immutable; a name not in the list changes
        // nothing.
        Constant.Datalist.replaceAll(d -> d.getName().equals(name) ? new ModelData(name, value, "") : d);
    }

    private static DrawerLayout settle(Activity a) {
        DrawerLayout drawer = a.findViewById(R.id.drawer_layout);
        // One second of looper time runs the drawer animation; computeScroll then moves the drawer
        // to its end position, and the last idle delivers what that posts, so isDrawerOpen reads
        // the settled state.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        return drawer;
    }

    private static MainActivity openMenu() throws Exception {
        MainActivity a = StartTest.launch();
        a.findViewById(R.id.rel_img_menu).performClick();
        assertTrue(settle(a).isDrawerOpen(GravityCompat.START));
        return a;
    }

    private static Intent clickRow(MainActivity a, int row) {
        ((ViewGroup) a.findViewById(R.id.lin_menu)).getChildAt(row).performClick();
        // Null when the click started nothing, as when no market app is found.
        return shadowOf(a).getNextStartedActivity();
    }

    private static void assertView(Intent i, String url) {
        assertEquals(Intent.ACTION_VIEW, i.getAction());
        assertEquals(url, i.getDataString());
    }

    @Test
    public void menuSharesRatesAndOpensPrivacy() throws Exception {
        MainActivity a = openMenu();
        Intent chooser = clickRow(a, 3);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Share goes through a chooser wrapping an ACTION_SEND whose text is the share_text entry.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(data("share_text"), send.getStringExtra(Intent.EXTRA_TEXT));
        assertView(clickRow(a, 5), data("privacy"));
        assertView(clickRow(a, 4), "market://details?id=com.ixrebex.fast2023");
        // With activity checking on, the market intent has no handler, so nothing starts and a
        // toast is shown instead.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        assertNull(clickRow(a, 4));
        assertEquals(" unable to find market app", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void menuAboutUsAndExit() throws Exception {
        MainActivity a = openMenu();
        Intent about = clickRow(a, 6);
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        // Opening About also closes the drawer.
        assertFalse(settle(a).isDrawerOpen(GravityCompat.START));
        // AboutActivity is built from the captured Intent to check the name and version on its own
        // screen.
        AboutActivity b = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("Fast VPN", text(b, R.id.tvAboutName));
        assertEquals("Version 1.0", text(b, R.id.tvAboutVersion));
        clickRow(a, 7);
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals(a.getString(R.string.exit), text(exit, R.id.tvDialogTitle));
        // Yes on the exit dialog finishes MainActivity.
        exit.findViewById(R.id.btnYes).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void backShowsExitDialogAndNoKeepsScreen() throws Exception {
        MainActivity a = StartTest.launch();
        // Back on the main screen shows the exit dialog instead of closing at once.
        a.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        assertEquals(a.getString(R.string.exit), text(exit, R.id.tvDialogTitle));
        exit.findViewById(R.id.btnNo).performClick();
        assertFalse(exit.isShowing());
        assertFalse(a.isFinishing());
    }

    /**
     * Common pop-up checks: it shows, its no button is GONE, and the visible button closes it.
     */
    private static Dialog popUp() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(View.GONE, d.findViewById(R.id.btnNo).getVisibility());
        d.findViewById(R.id.btnYes).performClick();
        assertFalse(d.isShowing());
        return d;
    }

    @Test
    public void startupPopUpShowsDataAndOpensUrlInChrome() throws Exception {
        // dialog_popup holds fields split by "##": title, description, button text, two flags, and
        // the URL at index 5.
        String[] s = data("dialog_popup").split("##");
        MainActivity a = StartTest.launch();
        Dialog d = popUp();
        assertEquals(s[0], text(d, R.id.tvDialogTitle));
        assertEquals(s[1], text(d, R.id.tvDialogDescription));
        assertEquals(s[2], text(d, R.id.btnYes));
        Intent i = shadowOf(a).getNextStartedActivity();
        assertView(i, s[5]);
        // The URL opens with a fixed browser package set on the Intent.
        assertEquals("com.android.chrome", i.getPackage());
    }

    @Test
    public void popUpFlags() throws Exception {
        // Flags true then false: the pop-up shows, but nothing opens after OK.
        setData("dialog_popup", "T##D##OK##true##false##http://localhost:8080/x");
        MainActivity a = StartTest.launch();
        popUp();
        assertNull(shadowOf(a).getNextStartedActivity());
        // ShadowDialog.reset() clears the latest dialog, so the null check below sees only the
        // second launch.
        ShadowDialog.reset();
        // Flags false then true: no pop-up is shown at all.
        setData("dialog_popup", "T##D##OK##false##true##http://localhost:8080/x");
        StartTest.launch();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void personalAdShowsOnlyWhenEnabledAndOpensUrl() throws Exception {
        ModelPads p = Constant.PadsList.get(0);
        // Entry 0 is the main personal ad, shown while its status is enabled and opening its url
        // on tap.
        assertEquals("main", p.getName());
        MainActivity a = StartTest.launch();
        View img = a.findViewById(R.id.imgPersonalAds);
        assertEquals(View.VISIBLE, img.getVisibility());
        img.performClick();
        assertView(shadowOf(a).getNextStartedActivity(), p.getUrl());
        // Status "false" on a fresh launch hides the image.
        Constant.PadsList.set(0, new ModelPads("main", "false", p.getImg(), p.getUrl()));
        assertEquals(View.GONE, StartTest.launch().findViewById(R.id.imgPersonalAds).getVisibility());
    }
}
