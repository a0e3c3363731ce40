/*
 * Checks that the splash screen goes fullscreen, waits before starting MainActivityBottom, counts
 * the launch in the "count" preference and then finishes. It also checks that the main activity
 * built from the splash's intent shows the two tabs. A second test sets the "later" preference to
 * "yes" and checks that launches then increase "latercount" and leave "count" at 0.
 */
package com.melnero.qiblafinder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.WindowManager;

import com.melnero.qiblafinder.Phone;
import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.common.Common;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The splash counts the launch and hands over to the main screen, whose Home shows the two tabs.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() throws Exception {
        Phone.newProcess();
    }

    @Test
    public void splashCountsLaunchAndHandsOverToMainScreenWithTwoTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue((splash.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Right after setup nothing has started yet, so the hand-over waits for a delay.
        assertEquals(null, shadowOf(splash).getNextStartedActivity());
        // Advancing time by 1000 ms lets the delayed hand-over run.
        Phone.idle(1000);

        assertEquals(1, Common.GetIntPref(splash, "count", 0));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityBottom.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The main activity is built from the exact intent the splash started, so any extras it
        // carries are used too.
        MainActivityBottom main = Robolectric.buildActivity(MainActivityBottom.class, next).setup().get();
        Phone.idle(0);
        TabLayout tabs = main.findViewById(R.id.mainFragmentTabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Qibla Direction", tabs.getTabAt(0).getText());
        assertEquals("Salat Alarm", tabs.getTabAt(1).getText());
    }

    @Test
    public void afterLaterTheSplashCountsLaterLaunches() {
        // Setting "later" to "yes" before the launches moves counting from "count" to
        // "latercount".
        Common.setPreferenceString(Phone.app(), "later", "yes");
        Phone.launch();
        Phone.launch();
        assertEquals(2, Common.GetIntPref(Phone.app(), "latercount", 0));
        assertEquals(0, Common.GetIntPref(Phone.app(), "count", 0));
    }
}
