/*
 * Picker row whose value is a java.util.Date, shown with a date, time or date-time pattern chosen
 * by its wheel type. Tapping it builds a DateTimeWheelPan, applies any min and max bounds,
 * initialises it with the current date and type, and shows it through PickerHelper with this
 * element as listener. The confirm callback reads the wheel's current date into the value through
 * setValue and redraws the row.
 */
package com.valratix.quickform.element;

import android.view.View;

import com.valratix.quickform.helper.DateHelper;
import com.valratix.quickform.helper.PickerHelper;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.DateTimeWheelPanType;
import com.valratix.quickform.ui.QEntryViewItem;
import com.valratix.quickform.ui.QViewItem;
import com.valratix.quickform.view.DateTimeWheelPan;

import java.util.Date;

/**
 * 时间日期选择器
 */
public class QDateTimePickerElement extends QPickerElement {
    private Date minDate;
    private Date maxDate;
    private DateTimeWheelPanType type=DateTimeWheelPanType.DateTime;

    public QDateTimePickerElement(String title, DateTimeWheelPanType type, Date date){
        super();
        this.setTitle(title);
        this.type=type;
        this.value=date;
    }

    public Date getMinDate() {
        return minDate;
    }

    public void setMinDate(Date minDate) {
        this.minDate = minDate;
    }

    public Date getMaxDate() {
        return maxDate;
    }

    public void setMaxDate(Date maxDate) {
        this.maxDate = maxDate;
    }

    @Override
    void setValueText(QEntryViewItem entryViewItem){
        // A null value shows an empty string instead of a formatted date.
        if(this.value==null){
            entryViewItem.getValue().setText("");
        }
        else{
            String fmt=null;
            // Each wheel type maps to a string resource holding the pattern that DateHelper
            // formats the date with.
            switch(this.type){
                case Date:
                    fmt= entryViewItem.getContext().getString(R.string.df_year_month_day);
                    break;
                case Time:
                    fmt= entryViewItem.getContext().getString(R.string.df_time);
                    break;
                case DateTime:
                    fmt= entryViewItem.getContext().getString(R.string.df_year_month_day_time);
                    break;
            }
            entryViewItem.getValue().setText(DateHelper.stringFromDate((Date) this.value,fmt));
        }
    }

    @Override
    public void performAction(QViewItem viewItem){
        //分为三种情况 日期 时间  日期时间
        final DateTimeWheelPan wp = new DateTimeWheelPan(viewItem.getContext(), null);
        // Only non-null bounds are passed on, so an unset bound leaves the wheel's own setting;
        // both are applied before init.
        if(this.minDate!=null){
            wp.setMinDate(this.minDate);
        }
        if(this.maxDate!=null){
            wp.setMaxDate(this.maxDate);
        }
        wp.init((Date)this.value,this.type);
        PickerHelper.showAlert(viewItem.getContext(),wp,this,this);
    }

    @Override
    public void onClick(View listenedView) {
        // The clicked view is the wheel handed to showAlert, so it is cast back to read the chosen
        // date.
        DateTimeWheelPan wp = (DateTimeWheelPan)listenedView;
        this.setValue(wp.getCurDate());
        this.refreshView();
    }
}
