/*
 * A Drawable for a count badge. setCount turns the number into text and requests a redraw. draw
 * sizes the circle from the current bounds on each call, so the badge scales with whatever bounds
 * its host gives it.
 */
package com.zendelio.noaaweatherfree.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Draws the count in a small red circle at the top right of its bounds.
 */
public class BadgeDrawable extends Drawable {

    private final Paint mBadgePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mTextRect = new Rect();
    private String mCount = "";

    public BadgeDrawable(Context context) {
        mBadgePaint.setColor(Color.RED);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(Utils.convertDpToPixel(10, context));
    }

    public void setCount(int count) {
        mCount = Integer.toString(count);
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        // The radius is a quarter of the shorter side. For example, 48×40 bounds give a radius of
        // 10, with the centre 10 px in from the right edge and 10 px below the top.
        float radius = Math.min(bounds.width(), bounds.height()) / 4f;
        float centerX = bounds.right - radius;
        float centerY = bounds.top + radius;
        canvas.drawCircle(centerX, centerY, radius, mBadgePaint);
        mTextPaint.getTextBounds(mCount, 0, mCount.length(), mTextRect);
        // The paint's CENTER alignment centres the text horizontally. Adding half the text height
        // to the baseline centres it roughly vertically.
        canvas.drawText(mCount, centerX, centerY + mTextRect.height() / 2f, mTextPaint);
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
