package com.draretia.clock.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import kotlin.text.StringsKt;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class TimeFormatKt {

    // Returns null for a blank or invalid format.
    @Nullable
    public static final String formatTime(@NotNull Date date, @NotNull String format, @NotNull Locale locale) {
        // A blank pattern skips formatting. An invalid pattern throws from the SimpleDateFormat
        // constructor, is swallowed here, and yields null.
        if (!StringsKt.isBlank(format)) {
            try {
                return new SimpleDateFormat(format, locale).format(date);
            } catch (Exception ignored) {
            }
        }

        return null;
    }

    // Falls back to the default locale when bit 2 of the mask (4, the third parameter's) is set.
    public static String formatTime$default(Date date, String format, Locale locale, int mask, Object marker) {
        if ((mask & 4) != 0) {
            locale = Locale.getDefault();
        }

        return formatTime(date, format, locale);
    }

    @NotNull
    public static final Date now() {
        // Uses the calendar for the default time zone and locale.
        return Calendar.getInstance().getTime();
    }
}
