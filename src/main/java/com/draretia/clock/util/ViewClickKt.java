/*
 * Wraps a Kotlin action in a DebouncedClickListener and sets it on the view, replacing any earlier
 * click listener; a null view is ignored.
 */
package com.draretia.clock.util;

import android.view.View;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ViewClickKt {

    public static final void setDebouncedClickListener(@Nullable View view, @NotNull final Function0<Unit> execution) {
        if (view != null) view.setOnClickListener(new DebouncedClickListener(execution));
    }
}
