/*
 * Checks the DU helpers: "yyyy-M-d" strings parse to epoch seconds at local midnight, both padded
 * and unpadded; seconds format back to 12-hour text; and a DatePicker value comes out zero-padded.
 */
package com.app.utils;

import android.widget.DatePicker;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.GregorianCalendar;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class DUTest {

    @Test
    public void datesParseToLocalMidnightSecondsAndFormatBack() {
        // The expected value uses the default time zone and is divided by 1000 to get seconds.
        long march5 = new GregorianCalendar(2024, Calendar.MARCH, 5).getTimeInMillis() / 1000;
        assertEquals(march5, DU.getTimestampFromDate("2024-03-05"));
        // Order step one compares unpadded dates.
        assertEquals(march5, DU.getTimestampFromDate("2024-3-5"));
        // Text that does not parse gives 0.
        assertEquals(0, DU.getTimestampFromDate("5 March"));

        // 15:30:10 past midnight prints as "03:30:10 PM", with the date in month-day-year order.
        long afternoon = march5 + 15 * 3600 + 30 * 60 + 10;
        assertEquals("03-05-2024 03:30:10 PM", DU.getDateFromTimestamp(afternoon));
        assertEquals("03:30:10 PM", DU.getTimeFromTimestamp(afternoon));
    }

    @Test
    public void datePickerValueIsZeroPadded() {
        DatePicker picker = new DatePicker(RuntimeEnvironment.getApplication());
        picker.updateDate(2024, Calendar.JANUARY, 7);
        assertEquals("2024-01-07", DU.getDatePickerVal(picker));
        picker.updateDate(2024, Calendar.NOVEMBER, 25);
        assertEquals("2024-11-25", DU.getDatePickerVal(picker));
    }
}
