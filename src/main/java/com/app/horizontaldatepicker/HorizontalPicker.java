/*
 * init fills the scroll view with one cell per day, starting at midnight today, and each cell's
 * tap calls setDate with its day. setDate turns a date into a cell index by whole days from
 * firstDay, highlights that cell through mark, scrolls to it when it exists and then calls the
 * listener. init must run before setDate, since both rely on strip and firstDay.
 */
package com.app.horizontaldatepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.customui.CTextView;
import com.app.merabanda.R;

import org.joda.time.DateTime;
import org.joda.time.Days;

/**
 * A horizontal strip of days from today on. Tapping a day, or setDate, selects it and tells the
 * listener, which may refuse it.
 */
public class HorizontalPicker extends HorizontalScrollView {

    static final int DAYS = 30;

    DatePickerListener listener;
    LinearLayout strip;
    DateTime firstDay;

    public HorizontalPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalPicker setListener(DatePickerListener listener) {
        this.listener = listener;
        return this;
    }

    public HorizontalPicker init() {
        // A scroll view takes only one direct child, so the old strip is removed to let init run
        // again.
        removeAllViews();
        strip = new LinearLayout(getContext());
        addView(strip);
        firstDay = new DateTime().withTimeAtStartOfDay();
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < DAYS; i++) {
            final DateTime day = firstDay.plusDays(i);
            TextView cell = new CTextView(getContext());
            // Three lines per cell: short weekday name, day of month and short month name.
            cell.setText(day.toString("EEE") + "\n" + day.getDayOfMonth() + "\n" + day.toString("MMM"));
            cell.setGravity(Gravity.CENTER);
            cell.setPadding(padding, padding / 2, padding, padding / 2);
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    setDate(day);
                }
            });
            strip.addView(cell);
        }
        // -1 matches no index, so every cell starts unselected.
        mark(-1);
        return this;
    }

    public void setDate(DateTime date) {
        // The date is cut to midnight so its time of day does not matter: a date two days later at
        // 15:30 gives index 2, the third cell, and a past date gives a negative index.
        int index = Days.daysBetween(firstDay, date.withTimeAtStartOfDay()).getDays();
        mark(index);
        // An index outside the cells skips the scroll, but the listener is still told.
        if (index >= 0 && index < DAYS) {
            smoothScrollTo(strip.getChildAt(index).getLeft(), 0);
        }
        if (listener != null) {
            listener.onDateSelected(date);
        }
    }

    /**
     * Any index outside the cells leaves all of them unselected.
     */
    void mark(int selected) {
        for (int i = 0; i < strip.getChildCount(); i++) {
            TextView cell = (TextView) strip.getChildAt(i);
            cell.setSelected(i == selected);
            cell.setBackgroundResource(i == selected ? R.color.colorSelected : android.R.color.transparent);
            cell.setTextColor(getResources().getColor(i == selected ? R.color.colorTextLight : R.color.colorText));
        }
    }
}
