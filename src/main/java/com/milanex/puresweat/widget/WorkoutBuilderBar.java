/*
 * Custom View that draws a circular progress ring: a full background circle and, over it, a
 * round-capped arc whose sweep is proportional to progress. setProgress stores the value and asks
 * for both a redraw and a new measure. onMeasure always reports a fixed square size from a
 * dimension resource, and onDraw fits both arcs inside that square with a fixed inset.
 */
package com.milanex.puresweat.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.milanex.puresweat.R;

public final class WorkoutBuilderBar extends View {

    private final RectF rect = new RectF();

    private Paint arcBarBackground;
    private Paint arcProgress;

    /**
     * Read as a percentage: 0 draws no arc and 100 draws a full circle.
     */
    private int progress;

    public WorkoutBuilderBar(Context context) {
        this(context, null);
    }

    public WorkoutBuilderBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0, 0);
    }

    public WorkoutBuilderBar(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * All shorter constructors end here, so both paints are set up however the view is created.
     */
    public WorkoutBuilderBar(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        arcBarBackground = new Paint();
        arcBarBackground.setDither(true);
        arcBarBackground.setStyle(Paint.Style.STROKE);
        arcBarBackground.setColor(ContextCompat.getColor(getContext(), R.color.softNewBlue));
        arcBarBackground.setStrokeWidth(
                getResources().getDimensionPixelSize(R.dimen.width_arc_background));
        arcBarBackground.setAntiAlias(true);

        arcProgress = new Paint();
        arcProgress.setDither(true);
        arcProgress.setStyle(Paint.Style.STROKE);
        arcProgress.setColor(ContextCompat.getColor(getContext(), R.color.newBlue));
        arcProgress.setStrokeWidth(
                getResources().getDimensionPixelSize(R.dimen.width_arc_primary));
        arcProgress.setStrokeCap(Paint.Cap.ROUND);
        arcProgress.setAntiAlias(true);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
        requestLayout();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Insets the oval 30 pixels on every side. Strokes are centred on the oval's outline, so
        // half of each stroke width extends into this margin.
        rect.set(30, 30, getWidth() - 30, getHeight() - 30);
        // In Android angles measured clockwise from 3 o'clock, 270 is 12 o'clock, so both arcs
        // start at the top.
        canvas.drawArc(rect, 270, 360, false, arcBarBackground);
        // The sweep is progress/100 of 360 degrees; progress 25 gives a 90-degree arc that ends at
        // 3 o'clock.
        canvas.drawArc(rect, 270, (progress / 100f) * 360f, false, arcProgress);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int dimension = getResources().getDimensionPixelSize(R.dimen.width_height_progress);

        // On a plain pixel size, getSize only masks off the mode bits, which leaves an ordinary
        // dimension unchanged. The incoming specs are never read, so parent constraints do not
        // affect the size.
        dimension = View.MeasureSpec.getSize(dimension);
        setMeasuredDimension(dimension, dimension);
    }

}
