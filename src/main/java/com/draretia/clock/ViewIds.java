/*
 * Copies the R.id values of the views that the screens and tests look up into int constants of a
 * final class that has no instances.
 */
package com.draretia.clock;

/**
 * The view ids that the screens look up, each the R.id of the same name.
 */
public final class ViewIds {
    public static final int activity_container = R.id.activity_container;
    public static final int container = R.id.container;
    public static final int clock_view = R.id.clock_view;
    public static final int text_clock_date = R.id.text_clock_date;
    public static final int text_clock_time = R.id.text_clock_time;
    public static final int image_setting = R.id.image_setting;

    private ViewIds() {}
}
