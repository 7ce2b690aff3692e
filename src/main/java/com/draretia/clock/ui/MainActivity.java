/*
 * Single activity that loads the default preferences, puts the analog or digital clock fragment
 * into the activity container based on clock_type, and starts the ads SDK. Back first closes a
 * settings fragment held on the clock fragment's child back stack and then rebuilds the clock
 * fragment, so a changed clock type takes effect. Otherwise the default back handling runs.
 */
package com.draretia.clock.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.preference.PreferenceManager;

import com.google.android.gms.ads.MobileAds;
import com.draretia.clock.R;
import com.draretia.clock.ViewIds;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class MainActivity extends AppCompatActivity {

    public static final Companion Companion = new Companion();

    private SharedPreferences prefs;

    private HashMap viewCache;

    private void initAds(){
        MobileAds.initialize(this, getString(R.string.ADMOB_APP_ID));
    }

    /**
     * Searches the activity's own content, so it works only after setContentView; entries stay for
     * the life of the activity.
     */
    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            view = findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    public final void showClockFragment(){
        // popBackStack is asynchronous and pops the top activity-level entry if one exists. The
        // replace below is not added to the back stack, so back from a clock screen leaves the
        // activity.
        getSupportFragmentManager().popBackStack();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // With no stored type the default is the digital string, so only an exact match on analog
        // gives AnalogClockFragment; any other value gives DigitalClockFragment.
        String clockType = prefs != null ? prefs.getString(getString(R.string.clock_type), getString(R.string.digital)) : null;
        if (Intrinsics.areEqual(clockType, getString(R.string.analog))){
            transaction.replace(
                    ((ConstraintLayout) getCachedView(ViewIds.activity_container)).getId(),
                    AnalogClockFragment.Companion.create(),
                    "AnalogClockFragment");
        } else {
            transaction.replace(
                    ((ConstraintLayout) getCachedView(ViewIds.activity_container)).getId(),
                    DigitalClockFragment.Companion.create(),
                    "DigitalClockFragment");
        }
        transaction.commit();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(((ConstraintLayout) this.getCachedView(ViewIds.activity_container)).getId());
        if (fragment instanceof DigitalClockFragment || fragment instanceof AnalogClockFragment){
            FragmentManager childManager = fragment.getChildFragmentManager();
            // A count above zero means a settings fragment from showSettingsFragment is on top. It
            // is popped, and the whole clock fragment is replaced so it is rebuilt with the
            // current preferences.
            if (childManager.getBackStackEntryCount() > 0){
                fragment.getChildFragmentManager().popBackStack();
                showClockFragment();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Runs on every creation, including after a configuration change, so any fragment the
        // manager restored is replaced by a new one.
        showClockFragment();
        initAds();
    }

    public static final class Companion {
        private Companion() {}
    }
}
