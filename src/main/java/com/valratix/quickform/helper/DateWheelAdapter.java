package com.valratix.quickform.helper;

import android.content.Context;

import java.util.Calendar;
import java.util.Date;

import antistatic.spinnerwheel.adapters.AbstractWheelTextAdapter;

/**
 * One item per calendar day from minDate to maxDate, both included, shown with fmt. Item index i
 * is minDate plus i days, so it matches DateHelper.daysBetween(minDate, day).
 */
public class DateWheelAdapter extends AbstractWheelTextAdapter {
    private Date minDate;
    private Date maxDate;
    private String fmt;

    public DateWheelAdapter(Context context, Date minDate, Date maxDate, String fmt) {
        super(context);
        this.minDate = minDate;
        this.maxDate = maxDate;
        this.fmt = fmt;
    }

    @Override
    public int getItemsCount() {
        return DateHelper.daysBetween(minDate, maxDate) + 1;
    }

    @Override
    protected CharSequence getItemText(int index) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(minDate);
        calendar.add(Calendar.DAY_OF_YEAR, index);
        return DateHelper.stringFromDate(calendar.getTime(), fmt);
    }
}
