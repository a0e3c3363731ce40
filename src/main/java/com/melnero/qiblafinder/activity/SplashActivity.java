/*
 * Shows a full-screen splash for one second, then counts the launch and opens MainActivityBottom,
 * finishing itself so it leaves the back stack.
 */
package com.melnero.qiblafinder.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;

import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.common.Common;

public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        // The handler is created on the main thread in onCreate, and the Runnable keeps a
        // reference to this activity until it runs after 1000 ms.
        new Handler().postDelayed(new Runnable() {


            @Override
            public void run() {
                // Back during the delay finishes the splash, and then nothing is counted or opened.
                if (SplashActivity.this.isFinishing()) {
                    return;
                }
                // Each launch bumps exactly one counter: latercount while the user is in the
                // "later" cycle, otherwise count. MainActivityBottom reads the updated value right
                // after, so a third normal launch stores count 3, which it turns into a rate-us
                // prompt.
                String later = Common.getPreferenceString(SplashActivity.this, "later", "");
                if (later.equalsIgnoreCase("yes")) {
                    int latercount = Common.GetIntPref(SplashActivity.this, "latercount", 0);
                    latercount++;
                    Common.SetIntPref(SplashActivity.this, "latercount", latercount);
                } else {
                    int count = Common.GetIntPref(SplashActivity.this, "count", 0);
                    count++;
                    Common.SetIntPref(SplashActivity.this, "count", count);
                }
                /* Create an Intent that will start the main activity. */
                final Intent mainIntent = new Intent(SplashActivity.this, MainActivityBottom.class);
                SplashActivity.this.startActivity(mainIntent);
                SplashActivity.this.finish();
            }
        }, 1000);

    }
}
