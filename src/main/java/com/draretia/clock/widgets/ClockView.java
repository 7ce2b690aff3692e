/*
 * Draws an analog clock face showing the current local time. On the first draw after each size
 * change, onDraw runs computeLayout to derive the radius, padding and hand lengths from the
 * smaller side. It then draws the outer ring, centre dot, numerals and hands in that order. All
 * steps share one Paint, and drawOuterRing resets it and sets the colour, so it must run first.
 */
package com.draretia.clock.widgets;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.draretia.clock.R;

import java.util.Calendar;

public final class ClockView extends View {
    /**
     * Each value is the int code that drawHand compares to pick a stroke width and length.
     */
    public enum ClockHand {
        HOUR(1),
        MINUTE(2),
        SECOND(3);
        private final int value;
        ClockHand(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    private boolean initialized;
    private final Paint paint = new Paint();
    private float radius;
    private float textSize;
    // -1 means "use the default white colour resource"
    private int clockColor = -1;
    private int hourLength;
    private int minuteLength;
    private int edgeGap;
    private float centerDotRadius;
    private final Rect textBounds = new Rect();
    private int inset;
    private int padding;


    public ClockView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    /**
     * Needs the view's final size, since every measure scales with the smaller side. For an 800 by
     * 600 view with inset 0, padding is 50, radius 250, centre dot 12.5, edge gap 60, hour length
     * 75 and minute length 46 (600/13 in integer division).
     */
    private void computeLayout() {
        padding = inset + 50;
        Resources resources = getResources();
        textSize = TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                20,
                resources.getDisplayMetrics());
        int minSide = Math.min(getHeight(), getWidth());
        radius = minSide / 2f - padding;
        centerDotRadius = radius / 20;
        edgeGap = minSide / 10;
        hourLength = minSide / 8;
        minuteLength = minSide / 13;
        initialized = true;
    }

    private void drawCenterDot(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        canvas.drawCircle((float) getWidth() / 2, (float) getHeight() / 2, centerDotRadius, paint);
    }

    // handValue is measured on a 60-step dial; 0 points straight up
    private void drawHand(Canvas canvas, double handValue, int handType) {
        // Converts dial steps to radians. A value of 15 gives 0, the 3 o'clock direction, and 0
        // gives minus pi/2, straight up because screen y grows downward.
        double degree = Math.PI * handValue / 30 - Math.PI / 2;
        float handLength;
        if (handType == ClockHand.HOUR.getValue()) {
            paint.setStrokeWidth(10);
            // With the sizes above, the hour hand is 250 - 60 - 75 = 115 long, the minute hand 144
            // and the second hand 190.
            handLength = radius - edgeGap - hourLength;
        } else if (handType == ClockHand.MINUTE.getValue()) {
            paint.setStrokeWidth(10);
            handLength = radius - edgeGap - minuteLength;
        } else if (handType == ClockHand.SECOND.getValue()) {
            paint.setStrokeWidth(5);
            handLength = radius - edgeGap;
        } else {
            return;
        }

        canvas.drawLine(
                (float) getWidth() / 2,
                (float) getHeight() / 2,
                (float) (handLength * Math.cos(degree) + ((double) getWidth() / 2)),
                (float) (handLength * Math.sin(degree) + ((double) getHeight() / 2)),
                paint);
    }


    private void drawOuterRing(Canvas canvas) {
        paint.reset();
        paint.setColor(clockColor == -1 ? ContextCompat.getColor(getContext(), R.color.white) : clockColor);
        paint.setStrokeWidth(5);
        paint.setStyle(Paint.Style.STROKE);
        paint.setAntiAlias(true);
        // radius + padding - 10 equals half the smaller side minus 10, so the ring sits just
        // inside the view edge.
        canvas.drawCircle((float) getWidth() / 2, (float) getHeight() / 2, radius + padding - 10, paint);
    }

    private void drawHands(Canvas canvas) {
        Calendar calendar = Calendar.getInstance();
        // HOUR runs from 0 to 11. At 3:30 the hour value is (3 + 0.5) * 5 = 17.5 steps, halfway
        // from 3 towards 4.
        int hours = calendar.get(Calendar.HOUR);
        int minutes = calendar.get(Calendar.MINUTE);
        int seconds = calendar.get(Calendar.SECOND);
        drawHand(canvas, (hours + minutes / 60.0F) * 5.0F, ClockHand.HOUR.getValue());
        drawHand(canvas, minutes + seconds / 60.0F, ClockHand.MINUTE.getValue());
        drawHand(canvas, seconds, ClockHand.SECOND.getValue());
    }

    private void drawNumerals(Canvas canvas) {
        paint.setTextSize(textSize);
        for(int number = 1; number <=12; number++) {
            String numberAsString = String.valueOf(number);
            paint.getTextBounds(numberAsString, 0, numberAsString.length(), textBounds);
            // Number 3 gets angle 0 (right) and 12 gets 3*pi/2 (up). The text offsets centre each
            // numeral on its point, because drawText positions the baseline.
            double angle = (Math.PI / 6 * (number - 3));
            double x = radius * Math.cos(angle) + getWidth() / 2 - textBounds.width()/ 2;
            double y = radius * Math.sin(angle) + getHeight() / 2 + textBounds.height() / 2;
            canvas.drawText(numberAsString, (float) x, (float) y, paint);
        }
    }

    public int getClockColor() {
        return this.clockColor;
    }

    @Override
    protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Clearing the flag makes the next onDraw recompute the layout for the new size.
        initialized = false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Layout is computed on the first draw after each size change, when the view has its size.
        if(!initialized) {
            computeLayout();
        }
        drawOuterRing(canvas);
        drawCenterDot(canvas);
        drawNumerals(canvas);
        drawHands(canvas);
        postInvalidateDelayed(500);
        invalidate();
    }

    /**
     * drawOuterRing reads this on each draw, so the new colour shows on the next redraw. Passing
     * -1 returns to the white resource.
     */
    public void setClockColor(int value) {
        this.clockColor = value;
    }
}
