/*
 * Drives MainActivity under Robolectric with the device clock fixed and the default shared
 * preferences, checking which clock shows, how stored and changed settings appear, the tap-driven
 * icon and system bars, the once-a-minute interstitial with the stub ad classes, back navigation
 * and formatTime. Helpers launch the activity and idle the main looper so posted work runs; views
 * are found through the fragment in the activity container, and settings through that fragment's
 * child fragment manager.
 */
package com.draretia.clock.ui;

import static android.os.Looper.getMainLooper;
import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.draretia.clock.R;
import com.draretia.clock.ViewIds;
import com.draretia.clock.util.TimeFormatKt;
import com.draretia.clock.widgets.ClockView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.jaredrummler.android.colorpicker.ColorPreferenceCompat;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    /**
     * Flags expected while the icon shows: the content is still laid out full screen, but the
     * status and navigation bars are visible.
     */
    private static final int LAYOUT_FULLSCREEN = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
    /**
     * Flags expected once the icon hides: the bars are hidden too, in immersive mode.
     */
    private static final int IMMERSIVE = LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
    // 16 Dec 2026, 10:08:30 local time.
    private static final Date DAY = new GregorianCalendar(2026, Calendar.DECEMBER, 16, 10, 8, 30).getTime();

    /**
     * Robolectric gives each test a fresh application, so these start empty and the app's defaults
     * apply until a test writes them.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    private ActivityController<MainActivity> controller;

    @Before
    public void setDeviceClock() {
        // Fixed before every launch so that shown times and dates, such as 10:08 and 12/16/2026,
        // are known.
        SystemClock.setCurrentTimeMillis(DAY.getTime());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static void idle(long milliseconds) {
        // Moves the main looper's clock forward by the given time and runs the tasks that fall
        // due, so countdowns advance only here.
        shadowOf(getMainLooper()).idleFor(milliseconds, MILLISECONDS);
    }

    private MainActivity launch() {
        // setup() takes the activity through create, start and resume to visible; idle(0) then
        // runs what was posted, such as fragment commits.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        idle(0);
        return controller.get();
    }

    private static Fragment clock(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(ViewIds.activity_container);
    }

    private static <T extends View> T view(MainActivity activity, int id) {
        // The type is inferred from the caller, so a wrong one fails there with
        // ClassCastException; requireView throws if the fragment has no view.
        return clock(activity).requireView().findViewById(id);
    }

    private static void tap(MainActivity activity, int id) {
        view(activity, id).performClick();
        idle(0);
    }

    // A tap on the clock shows the icon, a tap on the icon opens the settings or the ad.
    private static void openSettings(MainActivity activity) {
        tap(activity, ViewIds.container);
        tap(activity, ViewIds.image_setting);
    }

    private static AdSettingsFragment settings(MainActivity activity) {
        return (AdSettingsFragment) clock(activity).getChildFragmentManager().findFragmentByTag("SettingsFragment");
    }

    private static int settingsOpened(MainActivity activity) {
        // Each opening of settings pushes one entry and back pops one, so this counts the settings
        // layers open.
        return clock(activity).getChildFragmentManager().getBackStackEntryCount();
    }

    private long lastInterstitial() {
        return prefs.getLong("LAST_TIME_SHOW_INTER", 0);
    }

    @Test
    public void launchShowsClockOfStoredTypeAndStartsAds() {
        MainActivity activity = launch();
        assertEquals(DigitalClockFragment.class, clock(activity).getClass());
        assertEquals("12/16/2026", this.<TextView>view(activity, ViewIds.text_clock_date).getText().toString());
        // The stub records the id that the app started the ads with.
        assertEquals(string(R.string.ADMOB_APP_ID), MobileAds.getApplicationId());

        // commit() writes at once, so the next launch reads the analog type.
        prefs.edit().putString(string(R.string.clock_type), string(R.string.analog)).commit();
        assertEquals(AnalogClockFragment.class, clock(launch()).getClass());
    }

    @Test
    public void digitalClockAppliesStoredAndChangedAppearance() {
        // Written before launch, so the clock must apply them as it starts.
        prefs.edit().putString(string(R.string.date_format), "yyyy-MM-dd")
                .putInt(string(R.string.clock_color), Color.RED)
                .putInt(string(R.string.background_clock_color), Color.WHITE)
                .putBoolean(string(R.string.show_date), false).commit();
        MainActivity activity = launch();
        TextView time = view(activity, ViewIds.text_clock_time);
        TextView date = view(activity, ViewIds.text_clock_date);
        // Only the hours and minutes are fixed by the device clock; whatever follows them is not
        // checked.
        assertTrue(time.getText().toString().startsWith("10:08"));
        assertEquals("2026-12-16", date.getText().toString());
        assertEquals(Color.RED, time.getCurrentTextColor());
        assertEquals(Color.RED, date.getCurrentTextColor());
        assertEquals(Color.WHITE, ((ColorDrawable) view(activity, ViewIds.container).getBackground()).getColor());
        assertEquals(View.GONE, date.getVisibility());

        // Committed while the clock runs, with no relaunch, so the views must follow the
        // preferences live.
        prefs.edit().putInt(string(R.string.clock_color), Color.GREEN).putBoolean(string(R.string.show_date), true).commit();
        assertEquals(Color.GREEN, time.getCurrentTextColor());
        assertEquals(Color.GREEN, date.getCurrentTextColor());
        assertEquals(View.VISIBLE, date.getVisibility());
    }

    @Test
    public void analogClockDrawsFaceAndHandsInClockColour() {
        prefs.edit().putString(string(R.string.clock_type), string(R.string.analog)).commit();
        Bitmap face = drawnClock(launch());
        // The dial is taken to fill a square of the shorter side, centred: a 400 by 600 view gives
        // the ring pixel at (200, 110).
        int x = face.getWidth() / 2, y = face.getHeight() / 2, side = Math.min(face.getWidth(), face.getHeight());
        // The ring's top, then its centre dot.
        assertEquals(Color.WHITE, face.getPixel(x, y - side / 2 + 10));

        prefs.edit().putInt(string(R.string.clock_color), Color.RED).commit();
        MainActivity activity = launch();
        // Read right after the launch, so the minute below matches what the hands were drawn for.
        Calendar now = Calendar.getInstance();
        face = drawnClock(activity);
        assertEquals(Color.RED, face.getPixel(x, y - side / 2 + 10));
        assertEquals(Color.RED, face.getPixel(x, y));
        assertEquals(Color.RED, this.<TextView>view(activity, ViewIds.text_clock_date).getCurrentTextColor());
        // The numeral 12 stands at the top of the dial.
        int radius = side / 2 - 50;
        boolean numeral = false;
        for (int dx = -6; dx <= 6; dx++) {
            for (int dy = -6; dy <= 6; dy++) numeral |= face.getPixel(x + dx, y - radius + dy) == Color.RED;
        }
        assertTrue(numeral);
        // Just inside its tip, past the hour hand's end, the minute hand points to the current minute.
        double angle = Math.PI * (now.get(Calendar.MINUTE) + now.get(Calendar.SECOND) / 60.0) / 30 - Math.PI / 2;
        // With side 400, the radius of 150 less 40, 30 and 4 leaves 76 px from the centre.
        double length = radius - side / 10 - side / 13 - 4;
        assertEquals(Color.RED, face.getPixel(x + (int) Math.round(length * Math.cos(angle)), y + (int) Math.round(length * Math.sin(angle))));
        // It has asked to be drawn again.
        assertTrue(shadowOf((View) view(activity, ViewIds.clock_view)).wasInvalidated());
    }

    @Test
    public void tapTogglesSettingsIconAndSystemBars() {
        MainActivity activity = launch();
        View icon = view(activity, ViewIds.image_setting);
        View screen = activity.getWindow().getDecorView();
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        idle(2000);
        // Two seconds after launch, a tap on the clock shows the icon and brings the bars back.
        tap(activity, ViewIds.container);
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(LAYOUT_FULLSCREEN, screen.getSystemUiVisibility());
        // The countdown restarted: the one begun at launch would have ended by now.
        idle(1000);
        assertEquals(View.VISIBLE, icon.getVisibility());
        // Gone between 1000 and 2500 ms after the tap, and the bars hide again with the icon.
        idle(1500);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(IMMERSIVE, screen.getSystemUiVisibility());

        tap(activity, ViewIds.container);
        // While the icon is hidden a tap shows it, and the next tap hides it and the bars at once.
        tap(activity, ViewIds.container);
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(IMMERSIVE, screen.getSystemUiVisibility());
        controller.pause();
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void iconShowsInterstitialAtMostOncePerMinuteElseSettings() {
        MainActivity activity = launch();
        idle(61_000);
        openSettings(activity);
        long shown = lastInterstitial();
        // The stub shows and closes the ad at once, and settings still open: one layer.
        assertTrue(shown > 0);
        assertEquals(1, settingsOpened(activity));

        activity.onBackPressed();
        // After back closes settings, 30 s later the minute since the ad has not passed, so the
        // icon opens settings with no ad.
        idle(30_000);
        openSettings(activity);
        assertEquals(shown, lastInterstitial());
        assertEquals(1, settingsOpened(activity));
        // A tap within 1000 ms of the last one is dropped.
        tap(activity, ViewIds.image_setting);
        assertEquals(1, settingsOpened(activity));
        idle(1000);
        tap(activity, ViewIds.image_setting);
        assertEquals(2, settingsOpened(activity));

        activity.onBackPressed();
        // 30, 1 and 31 s make 62 s since the ad, so another is shown.
        idle(31_000);
        openSettings(activity);
        assertTrue(lastInterstitial() > shown);
    }

    @Test
    public void failedAdLoadIsRetriedOnlyOnce() {
        // With one failed load, the app's single retry fills, so the ad still shows.
        InterstitialAd.failNextLoads = 1;
        MainActivity activity = launch();
        idle(61_000);
        openSettings(activity);
        long shown = lastInterstitial();
        assertTrue(shown > 0);

        // Both the first load and its retry fail, so no ad is ready once the minute has passed,
        // and settings open without one.
        InterstitialAd.failNextLoads = 2;
        activity = launch();
        idle(61_000);
        openSettings(activity);
        assertEquals(shown, lastInterstitial());
        assertEquals(1, settingsOpened(activity));
    }

    @Test
    public void settingsChangesShowOnClockAtOnce() {
        MainActivity activity = launch();
        idle(1000);
        openSettings(activity);
        AdSettingsFragment settings = settings(activity);
        // The settings root takes taps so that they don't reach the clock beneath.
        assertTrue(settings.requireView().isClickable());
        TextView time = view(activity, ViewIds.text_clock_time);
        // Each setter below stores its value, and the clock's views change before the next
        // assertion with no idling.
        TextView date = view(activity, ViewIds.text_clock_date);

        ((SwitchPreferenceCompat) settings.findPreference(string(R.string.show_date))).setChecked(false);
        assertEquals(View.GONE, date.getVisibility());
        ((ListPreference) settings.findPreference(string(R.string.date_format))).setValue("yyyy-MM-dd");
        assertEquals("2026-12-16", date.getText().toString());
        ((ColorPreferenceCompat) settings.findPreference(string(R.string.clock_color))).onColorSelected(0, Color.BLUE);
        assertEquals(Color.BLUE, time.getCurrentTextColor());
        assertEquals(Color.BLUE, date.getCurrentTextColor());
        ((ColorPreferenceCompat) settings.findPreference(string(R.string.background_clock_color))).onColorSelected(0, Color.YELLOW);
        assertEquals(Color.YELLOW, ((ColorDrawable) view(activity, ViewIds.container).getBackground()).getColor());
    }

    @Test
    public void backClosesSettingsIntoClockOfChosenTypeThenLeaves() {
        MainActivity activity = launch();
        idle(1000);
        openSettings(activity);
        ((ListPreference) settings(activity).findPreference(string(R.string.clock_type))).setValue(string(R.string.analog));
        // The type was changed to analog in settings; back closes them and idle(0) lets the clock
        // be replaced.
        activity.onBackPressed();
        idle(0);
        assertEquals(AnalogClockFragment.class, clock(activity).getClass());
        assertEquals(0, settingsOpened(activity));

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void formatTimeGivesDateInPatternOrNull() {
        assertEquals("Wednesday 2026-12-16", TimeFormatKt.formatTime(DAY, "EEEE yyyy-MM-dd", Locale.US));
        // A blank pattern and one the formatter rejects both give null.
        assertNull(TimeFormatKt.formatTime(DAY, " ", Locale.US));
        assertNull(TimeFormatKt.formatTime(DAY, "not a pattern", Locale.US));
        Locale locale = Locale.getDefault();
        try {
            Locale.setDefault(Locale.FRANCE);
            // With mask 4 the locale is left out, and the default is read at call time, here
            // French.
            assertEquals("mercredi", TimeFormatKt.formatTime$default(DAY, "EEEE", null, 4, null));
        } finally {
            Locale.setDefault(locale);
        }
        assertTrue(Math.abs(TimeFormatKt.now().getTime() - System.currentTimeMillis()) < 1000);

        MainActivity activity = launch();
        idle(1000);
        openSettings(activity);
        ListPreference dateFormat = settings(activity).findPreference(string(R.string.date_format));
        // The third date format on the list is yyyy-MM-dd, and its label is today's date in it.
        assertEquals(TimeFormatKt.formatTime(new Date(), "yyyy-MM-dd", Locale.getDefault()), dateFormat.getEntries()[2].toString());
    }

    private static Bitmap drawnClock(MainActivity activity) {
        ClockView clockView = view(activity, ViewIds.clock_view);
        Bitmap bitmap = Bitmap.createBitmap(clockView.getWidth(), clockView.getHeight(), Bitmap.Config.ARGB_8888);
        // Cleared first, so the later wasInvalidated check sees only what this draw did.
        shadowOf(clockView).clearWasInvalidated();
        clockView.draw(new Canvas(bitmap));
        return bitmap;
    }
}
