/*
 * Hosts the app's main screen. A bottom navigation bar swaps the home and instructions fragments
 * into one container, while its share and feedback items send the user out through intents and log
 * an analytics event. On creation it asks for fine location, loads a banner ad, shows the home
 * fragment and decides from stored preferences whether to show the rate-us dialog. That decision
 * reads the launch counters that the splash screen increments just before starting this activity,
 * and the dialog's buttons reset or end that cycle. The static fields carry the last tab and the
 * permission result beyond a single instance.
 */
package com.melnero.qiblafinder.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.melnero.qiblafinder.R;
import com.melnero.qiblafinder.application.ApplicationInitializer;
import com.melnero.qiblafinder.common.Common;
import com.melnero.qiblafinder.fragment.InstructionsFragment;
import com.melnero.qiblafinder.fragment.MainFragment;
import com.melnero.qiblafinder.utils.MusicControl;

public class MainActivityBottom extends AppCompatActivity {
    /**
     * Id of the last home or instructions tab. Being static, it outlives the activity, and
     * onResume reselects it. Share and feedback never write it, so after returning from them the
     * previous tab is restored.
     */
    static int lastselected;
    private static final int MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 1;
    /**
     * True once fine location is known to be granted, either already at start or from the request
     * result; it is set false on denial.
     */
    public static boolean permissiongranted;
    AdView mAdView;
    BottomNavigationView navigation;

    /**
     * Sends the share message followed by the store link for this package through a chooser. If
     * nothing can handle it, the exception is dropped, and the share event is logged either way.
     */
    private void appShare() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, getResources().getString(R.string.app_share_message) + "http://play.google.com/store/apps/details?id=" + getPackageName());
        try {
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.app_share_dialog_title)));
        } catch (ActivityNotFoundException e) {

        }
        ApplicationInitializer.getInstance().trackEvent("promotion", "share", "User Share App");
    }

    private void getFeedback() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // Opens the store app, and without one falls back to the web page for the same package id;
        // with neither, nothing opens. The event is tracked after every path.
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
            } catch (ActivityNotFoundException noBrowser) {
            }
        }
        ApplicationInitializer.getInstance().trackEvent("promotion", "feedback", "User Give Feedback");
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // Content tabs load a fresh fragment and record themselves in lastselected, while
            // share and feedback only launch intents. Returning true marks the tapped item as
            // selected; unknown ids return false.
            switch (item.getItemId()) {
                case R.id.navigation_home:
                    loadFragment(new MainFragment());
                    lastselected = item.getItemId();
                    return true;
                case R.id.navigation_share:
                    appShare();
                    return true;
                case R.id.navigation_instruction:
                    loadFragment(new InstructionsFragment());
                    lastselected = item.getItemId();
                    return true;
                case R.id.navigation_feedback:
                    getFeedback();
                    return true;
            }
            return false;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_bottom);
        // Any extras, whatever their content, stop the music player; only the "off" extra is
        // logged.
        if (getIntent().getExtras() != null) {
            Log.e("rsdfs", getIntent().getExtras().getString("off") + "");

            MusicControl.getInstance(MainActivityBottom.this).stopMusic();

        }
        // Requested before the UI is built; the answer arrives later in
        // onRequestPermissionsResult.
        requestForLocationPermission();
        navigation = findViewById(R.id.navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);
        mAdView = findViewById(R.id.adView);

        loadFragment(new MainFragment());
        AdRequest adRequestMRect = new AdRequest.Builder().build();
        mAdView.loadAd(adRequestMRect);

        // The rate-us check runs only while "showagain" is unset or "yes"; tapping the rate button
        // stores "no" and ends it for good.
        String later = Common.getPreferenceString(MainActivityBottom.this, "showagain", "");
        if (later.equalsIgnoreCase("") || later.equalsIgnoreCase("yes")) {
            later = Common.getPreferenceString(MainActivityBottom.this, "later", "");
            int count = Common.GetIntPref(MainActivityBottom.this, "count", 0);
            int latercount = Common.GetIntPref(MainActivityBottom.this, "latercount", 0);
            // In the normal cycle SplashActivity increments count on each launch, so the dialog
            // appears at multiples of three. For example, launches 1 and 2 give 1 and 2, and
            // launch 3 gives 0, which resets count to 0 and shows it. A count of 0 also passes.
            int result = count % 3;
            Log.e("result", count + " :" + result);
            // After "later" was tapped, latercount is used instead. That tap reset it to 0 and
            // each launch adds one, so the dialog returns on the tenth launch, when "later"
            // becomes "no" and the three-launch cycle resumes.
            if (later.equalsIgnoreCase("yes")) {
                result = latercount % 10;
                if (result == 0) {
                    Common.setPreferenceString(MainActivityBottom.this, "later", "no");
                    Common.SetIntPref(MainActivityBottom.this, "latercount", 0);
                    showRateUs();
                }
            } else if (result == 0) {
                Common.SetIntPref(MainActivityBottom.this, "count", 0);
                showRateUs();
            }
        }
    }

    /**
     * Shows the rate-us dialog with three buttons, each of which closes it. Later switches to the
     * ten-launch cycle and zeroes both counters. No thanks changes nothing, so the three-launch
     * cycle continues. Rate now stores showagain "no" and opens the store page.
     */
    public void showRateUs() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final LayoutInflater inflater = LayoutInflater.from(this);
        final View dialogLayout = inflater.inflate(R.layout.rateus, null);
        final TextView ok = dialogLayout.findViewById(R.id.now);
        final TextView later = dialogLayout.findViewById(R.id.later);
        final TextView no = dialogLayout.findViewById(R.id.nothanks);
        // Back and outside taps do not dismiss it, so one of the three buttons must be used.
        builder.setCancelable(false);
        builder.setView(dialogLayout);
        final AlertDialog finalAd = builder.show();
        later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalAd != null) {
                    finalAd.cancel();
                }
                Common.setPreferenceString(MainActivityBottom.this, "later", "yes");
                Common.SetIntPref(MainActivityBottom.this, "latercount", 0);
                Common.SetIntPref(MainActivityBottom.this, "count", 0);

            }
        });
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalAd != null) {
                    finalAd.cancel();
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (finalAd != null) {
                    finalAd.cancel();
                }
                Common.setPreferenceString(MainActivityBottom.this, "showagain", "no");
                // Without a store app it falls back to the web page, as getFeedback does.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.melnero.qiblafinder")));
                } catch (ActivityNotFoundException e) {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=com.melnero.qiblafinder")));
                    } catch (ActivityNotFoundException noBrowser) {
                    }
                }
            }
        });

    }

    /**
     * Replaces whatever is in frame_container and pushes the change onto the back stack, so each
     * tab tap adds an entry.
     */
    private void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.frame_container, fragment);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    /**
     * Whether a rationale is due or not, the same request is made. If the permission is already
     * held, no dialog appears and the flag is set at once.
     */
    private void requestForLocationPermission() {
        if (ContextCompat.checkSelfPermission(MainActivityBottom.this, android.Manifest.permission.ACCESS_FINE_LOCATION) !=
                PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, android.Manifest.permission.ACCESS_FINE_LOCATION)) {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            } else {
                ActivityCompat.requestPermissions(this,
                        new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION},
                        MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION);
            }
        } else {
            permissiongranted = true;
        }
    }

    @Override
    public void onBackPressed() {
        // Finishes the activity directly, so the fragment back stack built by loadFragment is not
        // popped on back.
        finish();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case MY_PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION: {
                // An empty result array, which a cancelled request interaction can yield, counts
                // as denial and shows the toast.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    permissiongranted = true;
                } else {
                    permissiongranted = false;
                    Toast.makeText(MainActivityBottom.this, "Location permission required to get Qibla Direction", Toast.LENGTH_SHORT).show();
                }
                return;
            }

        }
    }

    @Override
    protected void onResume() {
        // Setting the selected id behaves like a tap, so the listener reloads that tab's fragment
        // each time the activity resumes.
        navigation.setSelectedItemId(lastselected);
        super.onResume();
    }
}
