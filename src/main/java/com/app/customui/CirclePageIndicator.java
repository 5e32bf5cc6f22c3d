/*
 * Draws a row of dots centred in the view, one per adapter page, filling the dot at currentPage
 * and outlining the rest. setViewPager records the pager and its current item, then adds a
 * page-change listener that updates currentPage and redraws. onDraw reads the page count from the
 * adapter on every draw.
 */
package com.app.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * One dot per page of a ViewPager, the current page's dot filled. It listens to the pager beside
 * any other listener, so the pager's own listeners keep working.
 */
public class CirclePageIndicator extends View {

    ViewPager viewPager;
    /**
     * Index of the filled dot; onDraw compares each dot index with it.
     */
    int currentPage = 0;
    Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    float radius;

    public CirclePageIndicator(Context context) {
        this(context, null);
    }

    public CirclePageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Four density-independent pixels in screen pixels: at density 2.0 the radius is 8 px and
        // the outline stroke below is about 2.7 px.
        radius = 4 * getResources().getDisplayMetrics().density;
        fillPaint.setColor(Color.DKGRAY);
        strokePaint.setColor(Color.DKGRAY);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setStrokeWidth(radius / 3);
    }

    public void setViewPager(ViewPager pager) {
        viewPager = pager;
        // Read now so the first draw marks the right dot before any page change arrives.
        currentPage = pager.getCurrentItem();
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
                invalidate();
            }
        });
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // No pager or no adapter gives zero dots, so nothing is drawn before setViewPager.
        int count = viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
        float gap = radius * 3;
        // x is the first dot's centre, chosen so the row sits in the middle: width 200, three dots
        // and gap 24 give x = (200 - 48) / 2 = 76 and centres 76, 100, 124.
        float x = (getWidth() - (count - 1) * gap) / 2;
        float y = getHeight() / 2f;
        for (int i = 0; i < count; i++) {
            canvas.drawCircle(x + i * gap, y, radius, i == currentPage ? fillPaint : strokePaint);
        }
    }
}
