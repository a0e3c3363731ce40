package com.melnero.qiblafinder.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;

import com.melnero.qiblafinder.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void splashHandsOverToMainScreenWithTwoTabs() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivityBottom.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        MainActivityBottom main = Robolectric.buildActivity(MainActivityBottom.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        TabLayout tabs = main.findViewById(R.id.mainFragmentTabs);
        assertEquals(2, tabs.getTabCount());
        assertEquals("Qibla Direction", tabs.getTabAt(0).getText());
        assertEquals("Salat Alarm", tabs.getTabAt(1).getText());
    }
}
