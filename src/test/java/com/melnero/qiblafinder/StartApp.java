/*
 * Drives a full launch of the app under Robolectric with native graphics, prints the tab titles,
 * the Qibla angle and distance, both city labels and the five prayer rows, then renders the whole
 * window to a PNG. Location permission, coordinates and the geocoder shadow's city are all set
 * before the launch. The test then polls until the asynchronous lookups have filled the screen, so
 * the printout and the image show real values.
 */
package com.melnero.qiblafinder;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melnero.qiblafinder.activity.MainActivityBottom;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (see README): runs the app from SplashActivity the way a phone would, with the
 * location allowed and a fix given, prints what the main screen shows and writes
 * target/main-screen.png. Its name leaves it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = Phone.CityGeocoder.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // These three calls come before Phone.launch so that the screen the launch builds already
        // has permission, coordinates and a city answer to work from.
        Phone.allowLocation();
        Phone.giveFix(51.5074, -0.1278);
        Phone.CityGeocoder.city = "London";
        MainActivityBottom main = Phone.launch();
        View screen = main.getWindow().getDecorView();
        RecyclerView list = main.findViewById(R.id.salatFragmentList);
        // The list rows and the city label fill in asynchronously. Waiting for five rows, a first
        // time that is no longer "N/A" and a city that is no longer "N/A" keeps placeholder text
        // out of the printout and the picture.
        Phone.waitFor(() -> list.getChildCount() == 5
                && !Phone.text(list.getChildAt(0), R.id.listItemSalatFragmentSalatTime).equals("N/A")
                && !Phone.text(screen, R.id.salatFragmentCityName).equals("N/A"));

        TabLayout tabs = main.findViewById(R.id.mainFragmentTabs);
        System.out.println("Tabs: " + tabs.getTabAt(0).getText() + " | " + tabs.getTabAt(1).getText());
        System.out.println("Qibla: " + Phone.text(screen, R.id.qiblaDirectionFragmentAngle)
                + ", " + Phone.text(screen, R.id.qiblaDirectionFragmentDistance));
        System.out.println("City: " + Phone.text(screen, R.id.qiblaDirectionFragmentSourceCity)
                + " | " + Phone.text(screen, R.id.salatFragmentCityName));
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("Prayer: " + Phone.text(list.getChildAt(i), R.id.listItemSalatFragmentSalatName)
                    + " " + Phone.text(list.getChildAt(i), R.id.listItemSalatFragmentSalatTime));
        }

        // The bitmap takes the decor view's laid-out size. FileOutputStream throws if the target
        // directory does not exist, and the quality argument of 100 has no effect for PNG, which
        // is lossless.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen: target/main-screen.png");
    }
}
