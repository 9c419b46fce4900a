/*
 * Shows a row of scroll wheels for picking a date and time, a date, or a time between minDate and
 * maxDate, and turns the wheel positions back into a Date. Each wheel position is an offset from a
 * begin value held in the begin/end fields. init stores the start date and mode, then initWheels
 * builds one adapter per wheel, each range worked out from the wheels before it, and hands them to
 * the parent's updateViews. When a leading wheel moves, onChanged rebuilds the ranges of the
 * wheels after it, and getCurDate adds the begin values back.
 */
package com.valratix.quickform.view;

import android.content.Context;
import android.util.AttributeSet;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.valratix.quickform.helper.DateHelper;
import com.valratix.quickform.helper.DateWheelAdapter;
import com.valratix.quickform.lib.R;
import com.valratix.quickform.model.DateTimeWheelPanType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import unnamed.NumberWheelAdapter;

/**
 * 时间选择列表(初始化后生效)
 */
public class DateTimeWheelPan extends WheelPanView implements
		OnWheelChangedListener {

	/**
	 * Current inclusive range of each wheel: position p stands for begin + p, so a wheel holds end
	 * - begin + 1 entries. The refresh methods rewrite these, and getCurDate reads them back.
	 */
	int beginYear, endYear, beginMonth, endMonth, beginDay, endDay,
			beginHour, endHour, beginMin, endMin;

	/**
	 * Inclusive bounds for any selectable moment, with defaults from initData; the setters do not
	 * rebuild the wheels, so call them before init.
	 */
	private Date minDate;
	private Date maxDate;
	private DateTimeWheelPanType type = DateTimeWheelPanType.DateTime;

	public DateTimeWheelPan(Context context) {
		super(context);
		initData();
	}

	public DateTimeWheelPan(Context context, AttributeSet attrs) {
		super(context, attrs);
		initData();
	}

	/**
	 * Date the wheels open on; getCurDate also keeps its fields that the current mode has no wheel
	 * for, such as the time of day in Date mode.
	 */
	private Date initDate = new Date();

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

	public DateTimeWheelPanType getType() {
		return type;
	}

	public void setType(DateTimeWheelPanType type) {
		this.type = type;
	}

	/**
	 * Default range runs from 1990-01-01 00:00 to 2030-12-31 23:59, parsed with the same pattern
	 * for both ends.
	 */
	void initData() {
		minDate = DateHelper.dateFromString("1990-01-01 00:00:00",
				"yyyy-MM-dd HH:mm:ss");
		maxDate = DateHelper.dateFromString("2030-12-31 23:59:00",
				"yyyy-MM-dd HH:mm:ss");
	}

	/**
	 * A null date means now; only this and initWheels rebuild the wheels from the current bounds
	 * and mode.
	 */
	public void init(Date date, DateTimeWheelPanType type) {
		this.initDate = (date == null) ? new Date() : date;
		this.type = type;
		initWheels();
	}

	/**
	 * Each bound helper reads one field as an int through DateHelper.timeInt; months are 1-based
	 * here, as the MM pattern gives them.
	 */
	private int minYear() {
		return DateHelper.timeInt(minDate, "yyyy");
	}

	private int maxYear() {
		return DateHelper.timeInt(maxDate, "yyyy");
	}

	private int minMonth() {
		return DateHelper.timeInt(minDate, "MM");
	}

	private int maxMonth() {
		return DateHelper.timeInt(maxDate, "MM");
	}

	private int minDay() {
		return DateHelper.timeInt(minDate, "dd");
	}

	private int maxDay() {
		return DateHelper.timeInt(maxDate, "dd");
	}

	private int minHour() {
		return DateHelper.timeInt(minDate, "HH");
	}

	private int maxHour() {
		return DateHelper.timeInt(maxDate, "HH");
	}

	private int minMin() {
		return DateHelper.timeInt(minDate, "mm");
	}

	private int maxMin() {
		return DateHelper.timeInt(maxDate, "mm");
	}

	/**
	 * Same fields, read from the start date instead of a bound.
	 */
	private int year() {
		return DateHelper.timeInt(initDate, "yyyy");
	}

	private int month() {
		return DateHelper.timeInt(initDate, "MM");
	}

	// 取得Date的日字段
	private int day() {
		return DateHelper.timeInt(initDate, "dd");
	}

	private int hour() {
		return DateHelper.timeInt(initDate, "HH");
	}

	private int min() {
		return DateHelper.timeInt(initDate, "mm");
	}

	public void initWheels() {
		// Registering this object makes updateViews attach onChanged to every wheel it builds.
		this.listener = this;
		switch (type) {
		case DateTime:
			adapters = new AbstractWheelAdapter[3];
			initItems = new int[3];
			adapters[0] = new DateWheelAdapter(getContext(), minDate, maxDate,
					getContext().getString(R.string.df_month_day));
			// The first wheel lists whole days from minDate, so the start date's position is its
			// day count from minDate.
			initItems[0] = DateHelper.daysBetween(minDate, initDate);
			// refreshHour must run first: it sets beginHour, which both the hour position below
			// and refreshMin rely on.
			refreshHour(initItems[0]);
			int h = hour();
			// A start hour before the day's first allowed hour gives position 0 rather than a
			// negative one; beginHour 8 and hour 6 give 0.
			initItems[1] = h - beginHour >= 0 ? h - beginHour : 0;
			refreshMin(initItems[0], initItems[1]);
			int m = min();
			initItems[2] = m - beginMin >= 0 ? m - beginMin : 0;
			break;
		case Date:
			initItems = new int[3];
			adapters = new AbstractWheelAdapter[3];
			// Only the year wheel has a fixed range; refreshMonth and refreshDay derive the rest
			// in that order, since refreshDay reads beginMonth.
			beginYear = minYear();
			endYear = maxYear();
			adapters[0] = new NumberWheelAdapter(getContext(), beginYear,
					endYear, "%04d");
			initItems[0] = year() - beginYear;
			refreshMonth(initItems[0]);
			initItems[1] = month() - beginMonth;
			refreshDay(initItems[0], initItems[1]);
			initItems[2] = day() - beginDay;
			break;
		case Time:
			adapters = new AbstractWheelAdapter[2];
			initItems = new int[2];
			// The hour wheel spans only the hours of minDate and maxDate, ignoring their dates;
			// refreshMin then narrows minutes at those end hours.
			beginHour = minHour();
			endHour = maxHour();
			adapters[0] = new NumberWheelAdapter(getContext(), beginHour,
					endHour, "%02d");
			initItems[0] = hour() - beginHour;
			refreshMin(initItems[0]);
			initItems[1] = min() - beginMin;
			break;
		}
		updateViews();
	}

	/**
	 * Finds the day the first wheel points at by adding dayOffset days to minDate, and compares
	 * days as yyyyMMdd strings so times are ignored. Hours run 0 to 23, cut to minDate's hour on
	 * minDate's day and to maxDate's hour on maxDate's day.
	 */
	void refreshHour(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(minDate);
		calendar.add(Calendar.DAY_OF_YEAR, dayOffset);

		String minDateStr = DateHelper.stringFromDate(minDate, "yyyyMMdd");
		String maxDateStr = DateHelper.stringFromDate(maxDate, "yyyyMMdd");
		String selDateStr = DateHelper.stringFromDate(calendar.getTime(),
				"yyyyMMdd");
		// refresh hour begin end
		beginHour = 0;
		endHour = 23;
		if (minDateStr.equals(selDateStr)) {
			beginHour = DateHelper.timeInt(minDate, "HH");
		}
		if (maxDateStr.equals(selDateStr)) {
			endHour = DateHelper.timeInt(maxDate, "HH");
		}
		adapters[1] = new NumberWheelAdapter(getContext(), beginHour, endHour,
				"%02d");
	}

	/**
	 * Same day lookup as refreshHour, but minutes are cut only when the chosen hour, beginHour +
	 * hourOffset, equals that bound's hour, so beginHour must already belong to the same day. With
	 * maxDate at 23:59, begin 0 and hour offset 23 on its day, minutes run 0 to 59.
	 */
	void refreshMin(int dayOffset, int hourOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(minDate);
		calendar.add(Calendar.DAY_OF_YEAR, dayOffset);

		String minDateStr = DateHelper.stringFromDate(minDate, "yyyyMMdd");
		String maxDateStr = DateHelper.stringFromDate(maxDate, "yyyyMMdd");
		String selDateStr = DateHelper.stringFromDate(calendar.getTime(),
				"yyyyMMdd");

		beginMin = 0;
		endMin = 59;
		if (minDateStr.equals(selDateStr)
				&& DateHelper.timeInt(minDate, "HH") == beginHour + hourOffset) {
			beginMin = DateHelper.timeInt(minDate, "mm");
		}
		if (maxDateStr.equals(selDateStr)
				&& DateHelper.timeInt(maxDate, "HH") == beginHour + hourOffset) {
			endMin = DateHelper.timeInt(maxDate, "mm");
		}
		adapters[2] = new NumberWheelAdapter(getContext(), beginMin, endMin,
				"%02d");
	}

	/**
	 * Time-mode variant: the minute wheel is the second wheel here, and the hour is compared with
	 * the bounds' hours regardless of date. minDate 09:15, beginHour 9 and offset 0 give minutes
	 * 15 to 59.
	 */
	void refreshMin(int hourOffset) {
		beginMin = 0;
		endMin = 59;
		if (beginHour + hourOffset == minHour()) {
			beginMin = minMin();
		}
		if (beginHour + hourOffset == maxHour()) {
			endMin = maxMin();
		}
		adapters[1] = new NumberWheelAdapter(getContext(), beginMin, endMin,
				"%02d");
	}

	/**
	 * Months are trimmed to the bound's month only when the chosen year equals that bound's year;
	 * with minDate in March 1990 and year offset 0, the wheel shows 3 to 12.
	 */
	void refreshMonth(int yearOffset) {
		beginMonth = 1;
		endMonth = 12;
		int minMonth = minMonth();
		int maxMonth = maxMonth();

		if (beginYear + yearOffset == minYear()) {
			beginMonth = minMonth;
		}
		if (beginYear + yearOffset == maxYear()) {
			endMonth = maxMonth;
		}

		adapters[1] = new NumberWheelAdapter(getContext(), beginMonth,
				endMonth, "%02d");
	}

	/**
	 * Builds the first day of the chosen month, e.g. year 2024 and month 2 give 20240201, and
	 * takes the dd field of DateHelper.lastDayOfMonth for it as the last day. If parsing fails,
	 * selDate stays at the current date.
	 */
	void refreshDay(int yearOffset, int monthOffset) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
		Date selDate = new Date();
		String selMonth = "";
		try {
			selMonth = String.format("%04d%02d01", beginYear + yearOffset,
					beginMonth + monthOffset);
			selDate = sdf.parse(selMonth);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		beginDay = 1;
		endDay = DateHelper.timeInt(DateHelper.lastDayOfMonth(selDate), "dd");

		// Days are trimmed only in the exact year and month of a bound.
		if (beginYear + yearOffset == minYear()
				&& beginMonth + monthOffset == minMonth()) {
			beginDay = minDay();
		}
		if (beginYear + yearOffset == maxYear()
				&& beginMonth + monthOffset == maxMonth()) {
			endDay = maxDay();
		}
		adapters[2] = new NumberWheelAdapter(getContext(), beginDay, endDay,
				"%02d");
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		// The tag is the wheel's index, set by updateViews.
		int i = (Integer) wheel.getTag();

		switch (type) {
		case Date:
			if (i == 0) {
				// A new year can shrink the month range, so the month position is clamped to the
				// last entry, and positions are read again so refreshDay sees the clamped month.
				int[] items = this.getCurItems();
				refreshMonth(items[0]);
				wheelVerticalViews[1].setViewAdapter(adapters[1]);
				if (items[1] > endMonth - beginMonth) {
					wheelVerticalViews[1].setCurrentItem(endMonth - beginMonth);
				}
				items = this.getCurItems();
				refreshDay(items[0], items[1]);
				wheelVerticalViews[2].setViewAdapter(adapters[2]);
				if (items[2] > endDay - beginDay) {
					wheelVerticalViews[2].setCurrentItem(endDay - beginDay);
				}
			} else if (i == 1) {
				// A month change affects only the day range.
				int[] items = this.getCurItems();
				refreshDay(items[0], items[1]);
				wheelVerticalViews[2].setViewAdapter(adapters[2]);
				if (items[2] > endDay - beginDay) {
					wheelVerticalViews[2].setCurrentItem(endDay - beginDay);
				}
			}
			break;
		case Time:
			// Only the hour wheel affects another wheel in this mode.
			if (i == 0) {
				int[] items = this.getCurItems();
				refreshMin(items[0]);
				wheelVerticalViews[1].setViewAdapter(adapters[1]);
				if (items[1] > endMin - beginMin) {
					wheelVerticalViews[1].setCurrentItem(endMin - beginMin);
				}
			}
			break;
		case DateTime:
			if (i == 0) {
				// Same chain as Date mode: a new day can change the hour range, and the clamped
				// hour then feeds refreshMin.
				int[] items = this.getCurItems();
				refreshHour(items[0]);
				wheelVerticalViews[1].setViewAdapter(adapters[1]);
				if (items[1] > endHour - beginHour) {
					wheelVerticalViews[1].setCurrentItem(endHour - beginHour);
				}
				items = this.getCurItems();
				refreshMin(items[0], items[1]);
				wheelVerticalViews[2].setViewAdapter(adapters[2]);
				if (items[2] > endMin - beginMin) {
					wheelVerticalViews[2].setCurrentItem(endMin - beginMin);
				}
			} else if (i == 1) {
				int[] items = this.getCurItems();
				refreshMin(items[0], items[1]);
				wheelVerticalViews[2].setViewAdapter(adapters[2]);
				if (items[2] > endMin - beginMin) {
					wheelVerticalViews[2].setCurrentItem(endMin - beginMin);
				}
			}
			break;
		}
	}

	/**
	 * Starts from initDate so fields without a wheel keep their start value, then adds each begin
	 * value back to its wheel position. Calendar months are 0-based while the month wheel is
	 * 1-based, hence the minus one.
	 */
	public Date getCurDate() {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(initDate);

		int items[] = this.getCurItems();
		switch (type) {
		case Date:
			calendar.set(Calendar.YEAR, items[0] + beginYear);
			calendar.set(Calendar.MONTH, items[1] + beginMonth - 1);
			calendar.set(Calendar.DAY_OF_MONTH, items[2] + beginDay);
			break;
		case Time:
			calendar.set(Calendar.HOUR_OF_DAY, items[0] + beginHour);
			calendar.set(Calendar.MINUTE, items[1] + beginMin);
			break;
		case DateTime:
			// Restarts from minDate: positions {2, 5, 30} with begin values 0 give minDate plus
			// two days at 05:30, seconds kept from minDate.
			calendar.setTime(minDate);
			calendar.add(Calendar.DAY_OF_YEAR, items[0]);
			calendar.set(Calendar.HOUR_OF_DAY, items[1] + beginHour);
			calendar.set(Calendar.MINUTE, items[2] + beginMin);
			break;
		}

		return calendar.getTime();
	}

}
