/*
 * Checks the main activity's bottom navigation, its share and feedback intents, how often the
 * rate-us dialog appears, location permission handling, the banner ad and analytics. Each test
 * starts with Phone.newProcess and an emptied Analytics.events, so launch counts, preferences and
 * logged events never carry over between tests. The Analytics shadow replaces
 * FirebaseAnalytics.logEvent, and its package is listed as instrumented so the shadow takes
 * effect. It records each event as one string that the tests search for. The helpers find rate-us
 * dialogs among all shown dialogs, and browserWithoutStore makes market intents fail so the app's
 * web fallback runs.
 */
package com.melnero.qiblafinder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.content.LocalBroadcastManager;
import android.view.ViewGroup;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.melnero.qiblafinder.Phone;
import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.common.Common;
import com.melnero.qiblafinder.utils.DescriptionTextView;
import com.melnero.qiblafinder.utils.HeadingTextView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The main screen's navigation, outside intents, rate-us prompt, permission, banner and tracking.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = MainActivityBottomTest.Analytics.class, instrumentedPackages = "com.google.firebase.analytics")
public class MainActivityBottomTest {
    private static final String STORE = "play.google.com/store/apps/details?id=com.melnero.qiblafinder";

    /**
     * Firebase Analytics as the app reaches it: what it was handed.
     */
    @Implements(FirebaseAnalytics.class)
    public static class Analytics {
        /**
         * This list is static so it collects events from every FirebaseAnalytics instance the app
         * uses. setUp clears it, otherwise it would build up across tests.
         */
        static List<String> events = new ArrayList<>();

        @Implementation
        protected void logEvent(String name, Bundle params) {
            // Stores the event as "name label", using screen_name when there is no label. For
            // example, share with label "User Share App" becomes "share User Share App". If
            // neither key is present, the entry ends in "null".
            events.add(name + " " + params.getString("label", params.getString("screen_name")));
        }
    }

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
        Analytics.events.clear();
    }

    @Test
    public void navigationShowsInstructionsBackFinishesAndReturnReselects() throws Exception {
        // Selecting the instruction item replaces the tab pager in the frame with the instructions
        // page.
        MainActivityBottom main = Robolectric.setupActivity(MainActivityBottom.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_instruction);
        assertInstructions(main);
        // The tabs left with their views, so no city-name receiver is left.
        Field actions = LocalBroadcastManager.class.getDeclaredField("mActions");
        actions.setAccessible(true);
        assertFalse(((Map<?, ?>) actions.get(LocalBroadcastManager.getInstance(main))).containsKey("city-name"));

        // Back finishes the activity; it does not go back to Home.
        main.onBackPressed();
        assertTrue(main.isFinishing());
        // A new activity still opens on the instructions, so the last selected item outlives the
        // finished activity.
        assertInstructions(Robolectric.setupActivity(MainActivityBottom.class));
    }

    @Test
    public void shareOpensChooserWithMessageAndStoreLink() {
        MainActivityBottom main = Robolectric.setupActivity(MainActivityBottom.class);
        ((BottomNavigationView) main.findViewById(R.id.navigation)).setSelectedItemId(R.id.navigation_share);

        // Share starts a chooser, and the chooser carries the ACTION_SEND intent as EXTRA_INTENT.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("text/plain", send.getType());
        assertEquals("Find the Qibla direction and prayer times with Qibla Finder: http://" + STORE, send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(Analytics.events.contains("share User Share App"));
    }

    @Test
    public void feedbackOpensMarketElseWebPage() throws Exception {
        MainActivityBottom main = Robolectric.setupActivity(MainActivityBottom.class);
        BottomNavigationView navigation = main.findViewById(R.id.navigation);
        navigation.setSelectedItemId(R.id.navigation_feedback);
        // Activity checking is off by default, so the market intent is recorded even though
        // nothing can handle it, and the first tap gives the market URI.
        assertEquals("market://details?id=com.melnero.qiblafinder", shadowOf(main).getNextStartedActivity().getDataString());

        // From here on only an http browser resolves. The market intent fails and the app falls
        // back to the web page.
        browserWithoutStore();
        // Moving to Home first makes the second feedback tap a new selection, so the app handles
        // it again.
        navigation.setSelectedItemId(R.id.navigation_home);
        navigation.setSelectedItemId(R.id.navigation_feedback);
        assertEquals("http://" + STORE, shadowOf(main).getNextStartedActivity().getDataString());
        // One event is logged for each tap, whether the market or the web page was used.
        assertEquals(2, Analytics.events.stream().filter("feedback User Give Feedback"::equals).count());
    }

    @Test
    public void rateUsEveryThirdLaunchLaterTenthRateNowOpensStoreElseWebAndNever() {
        // Every third launch shows the dialog. After 2 launches nothing has appeared; the 3rd
        // launch shows it.
        launch(2);
        assertEquals(0, rateUsShown());
        launch(1);
        assertEquals(1, rateUsShown());
        // "No thanks" does not stop the dialog. Three more launches (the 6th in all) show it
        // again.
        click(R.id.nothanks);
        launch(2);
        assertEquals(1, rateUsShown());
        launch(1);
        assertEquals(2, rateUsShown());

        // "Later" switches to a ten-launch cycle. Nine launches show nothing, and the tenth shows
        // the dialog.
        click(R.id.later);
        launch(9);
        assertEquals(2, rateUsShown());
        launch(1);
        assertEquals(3, rateUsShown());

        // With only the browser present, "Rate now" cannot reach the market and opens the http
        // store page instead.
        browserWithoutStore();
        click(R.id.now);
        assertEquals("http://" + STORE, shadowOf(Phone.app()).getNextStartedActivity().getDataString());
        // Turns activity checking off again so the launches that follow are not affected by
        // unresolvable intents.
        shadowOf(Phone.app()).checkActivities(false);
        assertEquals("no", Common.getPreferenceString(Phone.app(), "showagain", ""));
        // After "Rate now" stores "showagain" as "no", even six more launches (two full
        // three-launch cycles) show no dialog.
        launch(6);
        assertEquals(3, rateUsShown());
    }

    @Test
    public void permissionIsAskedAndDenialToastsAndComputesNothing() {
        // setup() runs create, start and resume, which is where the permission request is expected
        // to happen.
        ActivityController<MainActivityBottom> controller = Robolectric.buildActivity(MainActivityBottom.class).setup();
        MainActivityBottom main = controller.get();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        // Passes request code 1 and a denial, as the system would after the user refuses.
        main.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Location permission required to get Qibla Direction", ShadowToast.getTextOfLatestToast());
        Phone.giveFix(51.5, -0.12);
        // A fix becomes available only after the denial, and a pause/resume cycle still leaves the
        // angle empty. So a denial stops the computation; it does not merely delay it.
        controller.pause().resume();
        assertEquals("", Phone.text(main.getWindow().getDecorView(), R.id.qiblaDirectionFragmentAngle));
    }

    @Test
    public void bannerAdIsRequested() {
        // Reads the mAdView field directly and checks that a load was started when the activity
        // set up.
        assertTrue(Robolectric.setupActivity(MainActivityBottom.class).mAdView.isLoading());
    }

    @Test
    public void screenViewsAreTracked() {
        Robolectric.setupActivity(MainActivityBottom.class);
        // Both tab screens are logged as screen views as soon as the activity sets up, not just
        // the visible one.
        assertTrue(Analytics.events.contains("screen Qibla Direction Screen"));
        assertTrue(Analytics.events.contains("screen Salat Alarm Screen"));
    }

    /**
     * The frame shows the instructions: ScrollView, then the heading and the text in their fonts.
     */
    private static void assertInstructions(MainActivityBottom main) {
        // Runs pending main-looper work first so the fragment swap has finished before the views
        // are read.
        Phone.idle(0);
        ViewGroup frame = main.findViewById(R.id.frame_container);
        // The frame's first child is the ScrollView, and the ScrollView's first child is the page
        // that holds the heading and the text.
        ViewGroup page = (ViewGroup) ((ViewGroup) frame.getChildAt(0)).getChildAt(0);
        HeadingTextView heading = (HeadingTextView) page.getChildAt(0);
        DescriptionTextView text = (DescriptionTextView) page.getChildAt(1);
        assertEquals(main.getString(R.string.instructions_heading), heading.getText().toString());
        assertEquals(main.getString(R.string.instructions_text), text.getText().toString());
        // assertNotSame with Typeface.DEFAULT checks that both views had a custom typeface
        // applied.
        assertNotSame(Typeface.DEFAULT, heading.getTypeface());
        assertNotSame(Typeface.DEFAULT, text.getTypeface());
    }

    private static void browserWithoutStore() {
        // A made-up browser that exists only in the shadow PackageManager.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addCategory(Intent.CATEGORY_DEFAULT);
        web.addDataScheme("http");
        shadowOf(Phone.app().getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(Phone.app().getPackageManager()).addIntentFilterForActivity(browser, web);
        // With activity checking on, startActivity throws for intents that no registered activity
        // resolves. Only http ACTION_VIEW resolves, so market URIs fail.
        shadowOf(Phone.app()).checkActivities(true);
    }

    private static void launch(int times) {
        for (int i = 0; i < times; i++) {
            // Each Phone.launch counts as one app start for the rate-us counters.
            Phone.launch();
        }
    }

    private static List<Dialog> rateUsDialogs() {
        List<Dialog> shown = new ArrayList<>();
        // getShownDialogs collects every dialog shown during the test, so the counts are
        // cumulative. A dialog counts as rate-us only if it contains the "now" button.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.now) != null) {
                shown.add(dialog);
            }
        }
        return shown;
    }

    private static int rateUsShown() {
        return rateUsDialogs().size();
    }

    private static void click(int button) {
        List<Dialog> shown = rateUsDialogs();
        // Clicks the most recently shown rate-us dialog and checks that the click dismissed it.
        Dialog latest = shown.get(shown.size() - 1);
        latest.findViewById(button).performClick();
        assertFalse(latest.isShowing());
    }
}
