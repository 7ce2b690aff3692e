/*
 * Wraps the analog clock fragment's settings trigger as the Kotlin no-argument function that
 * setDebouncedClickListener takes, returning Unit as that type requires.
 */
package com.draretia.clock.ui;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import org.jetbrains.annotations.NotNull;

final class SettingsLambda extends Lambda<Unit> implements Function0<Unit> {

    final AnalogClockFragment owner;

    SettingsLambda(AnalogClockFragment fragment) {
        super(0);
        this.owner = fragment;
    }

    @NotNull
    @Override
    public Unit invoke() {
        triggerSettingsIcon();
        return Unit.INSTANCE;
    }

    public final void triggerSettingsIcon() {
        owner.triggerSettingsIcon();
    }
}
