/*
 * Base fragment that inflates the layout given by getLayoutId and caches views looked up by id. It
 * also offers helpers that change the host window's system UI flags and its keep-screen-on flag.
 * The default shared preferences are fetched in onViewCreated. From then on, a PrefsListener is
 * registered on resume and unregistered on pause, and it passes each changed key to
 * onPreferenceChanged. The cache is cleared when the view is destroyed, so ids are looked up again
 * for the next view.
 */
package com.draretia.clock.base;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.LayoutRes;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;

import com.draretia.clock.ViewIds;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.util.HashMap;

public abstract class BaseFragment extends Fragment {

    private HashMap viewCache;

    /**
     * A miss searches the current root view and stores the result even when it is null, so a
     * stored null is searched again on the next call. Returns null before onCreateView and after
     * onDestroyView, when getView is null.
     */
    public View getCachedView(int viewId) {
        if (viewCache == null) {
            viewCache = new HashMap();
        }
        View view = (View) viewCache.get(viewId);
        if (view == null) {
            View fragmentView = getView();
            if (fragmentView == null) {
                return null;
            }
            view = fragmentView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        return view;
    }

    public void clearViewCache() {
        if (viewCache == null) {
            return;
        }
        viewCache.clear();
    }

    @LayoutRes
    protected abstract int getLayoutId();

    /**
     * Null until onViewCreated runs with a context, so getPrefs and every caller have to handle
     * null.
     */
    private SharedPreferences prefs;

    protected final SharedPreferences getPrefs() {
        return this.prefs;
    }

    /**
     * Uses immersive mode, in which a swipe from the edge reveals the bars again; does nothing if
     * the fragment has no activity.
     */
    protected final void hideSystemBars() {
        Activity activity = getActivity();
        Window window;
        View decorView;
        if (activity != null
            && (window = activity.getWindow()) != null
            && (decorView = window.getDecorView()) != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE);
        }
    }

    protected final void keepScreenOn() {
        Activity activity = getActivity();
        Window window;
        if (activity != null && (window = activity.getWindow()) != null) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    protected final void allowScreenOff() {
        Activity activity = getActivity();
        Window window;
        if (activity != null && (window = activity.getWindow()) != null) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    /**
     * Replaces all earlier flags with the layout flags alone, so content still extends under the
     * bars but the bars show again after hideSystemBars.
     */
    protected final void setLayoutFullscreen() {
        Activity activity = getActivity();
        Window window;
        View decorView;
        if (activity != null
                && (window = activity.getWindow()) != null
                && (decorView = window.getDecorView()) != null) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NotNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(getLayoutId(), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
    }

    /**
     * Kept in a field so the same object is unregistered in onPause; SharedPreferences holds its
     * listeners weakly, so the field also keeps this one alive.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener prefsListener = new PrefsListener(this);

    @Override
    public void onPause() {
        // prefs is still null if onViewCreated never ran, and then both registration and
        // unregistration are skipped.
        if (prefs != null) {
            prefs.unregisterOnSharedPreferenceChangeListener(prefsListener);
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (prefs != null) {
            prefs.registerOnSharedPreferenceChangeListener(prefsListener);
        }
    }

    // Does nothing here; subclasses react to the changed key.
    protected void onPreferenceChanged(@NotNull String key){
    }

    public void onViewCreated(@NotNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ConstraintLayout containerLayout;
        // Being clickable, the container consumes taps on empty areas. The cast fails if the view
        // with this id is not a ConstraintLayout.
        if ((containerLayout = (ConstraintLayout) getCachedView(ViewIds.container)) != null) {
            containerLayout.setClickable(true);
        }
        Context context;
        if ((context = getContext()) != null) {
            // Fetched here, so prefs is ready before onResume registers the listener.
            prefs = PreferenceManager.getDefaultSharedPreferences(context);
        }
    }

    public BaseFragment() {
    }
}
