/*
 * Callback through which HorizontalPicker.setDate hands over each date it selects.
 */
package com.app.horizontaldatepicker;

import org.joda.time.DateTime;

public interface DatePickerListener {
    void onDateSelected(DateTime dateSelected);
}
