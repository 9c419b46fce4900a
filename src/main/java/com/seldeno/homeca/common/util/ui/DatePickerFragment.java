/*
 * Shows a dialog with year, month and day wheels preset from the date argument, and forwards
 * button presses with the request code to a listener. build inflates the layout and adds buttons;
 * afterViews then fills the year and month wheels, moves them to the given date and builds the day
 * wheel. Each change of year or month rebuilds the day wheel so its range matches that month's
 * length. getCurDate turns the three wheel positions back into a Date.
 */
package com.seldeno.homeca.common.util.ui;

import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.OnWheelChangedListener;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.seldeno.homeca.common.util.DateUtil;
import com.ixtevan.sjkd.lsb.R;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class DatePickerFragment extends BaseDialogFragment implements OnWheelChangedListener {

	public static final String TAG = "DatePickerFragment";

	@FragmentArg
	Date date = new Date();

	@FragmentArg
	int negativeButtonText;
	@FragmentArg
	int positiveButtonText;

	@FragmentArg
	int requestCode;

	@FragmentArg
	int title;

	@ViewById
	AbstractWheel year;

	@ViewById
	AbstractWheel month;

	@ViewById
	AbstractWheel day;

	/**
	 * Year shown at wheel index 0; the year wheel runs from here to 2050, so index 35 means 2025.
	 */
	int beginYear = 1990;

	@Override
	protected Builder build(Builder builder) {
		// Resource ids are positive, so an unset title (0) adds no title.
		if (title > 0) {
			builder.setTitle(title);
		}
		builder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.date_picker, null));
		// A button is added only when its text resource was given. Its click asks the listener
		// whether to close; with no listener the dialog always closes.
		if (positiveButtonText > 0) {
			builder.setPositiveButton(positiveButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IInputItemDialogListener listener = getDialogListener();
					boolean close = true;
					if (listener != null) {
						close = listener.onPositiveButtonClicked2(requestCode);
					}
					if (close) {
						dismiss();
					}
				}
			});
		}
		if (negativeButtonText > 0) {
			builder.setNegativeButton(negativeButtonText, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					IInputItemDialogListener listener = getDialogListener();
					boolean close = true;
					if (listener != null) {
						close = listener.onNegativeButtonClicked2(requestCode);
					}
					if (close) {
						dismiss();
					}
				}
			});
		}
		return builder;
	}

	/**
	 * Gets {@link IInputItemDialogListener}
	 * 
	 * @return the {@link IInputItemDialogListener} instance or null if listener doesn't implement
	 *         this interface
	 */
	protected IInputItemDialogListener getDialogListener() {
		IInputItemDialogListener listener;
		final Fragment targetFragment = getTargetFragment();
		// A target fragment takes precedence; if one is set but does not implement the interface,
		// the activity is not consulted and null is returned.
		if (targetFragment != null) {
			if (targetFragment instanceof IInputItemDialogListener) {
				listener = (IInputItemDialogListener) targetFragment;
			} else {
				listener = null;
			}
		} else if (getActivity() instanceof IInputItemDialogListener) {
			listener = (IInputItemDialogListener) getActivity();
		} else {
			listener = null;
		}
		return listener;
	}

	@AfterViews
	void afterViews() {
		// year
		NumericWheelAdapter Ynumericwheeladapter = new NumericWheelAdapter(getActivity(), beginYear, 2050, "%04d");
		year.setViewAdapter(Ynumericwheeladapter);
		year.setCyclic(true);
		year.addChangingListener(this);
		// month
		NumericWheelAdapter Mnumericwheeladapter = new NumericWheelAdapter(getActivity(), 1, 12, "%02d");
		month.setViewAdapter(Mnumericwheeladapter);
		month.setCyclic(true);
		month.addChangingListener(this);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		year.setCurrentItem(calendar.get(Calendar.YEAR) - beginYear);
		// Calendar.MONTH is zero-based, which matches the month wheel, where index 0 shows 01.
		month.setCurrentItem(calendar.get(Calendar.MONTH));
		// The day adapter must exist and fit the chosen month before its position is set, e.g. 31
		// entries for March so a day index of 30 is valid.
		refreshDay();
		day.setCurrentItem(calendar.get(Calendar.DAY_OF_MONTH) - 1);
	}

	public Date getCurDate() {
		Calendar calendar = Calendar.getInstance();
		// Starts from the current moment, so hour, minute and second come from the clock, not from
		// the wheels.
		calendar.set(Calendar.YEAR, year.getCurrentItem() + beginYear);
		calendar.set(Calendar.MONTH, month.getCurrentItem());
		// Wheel index 0 is day 1, hence the +1.
		calendar.set(Calendar.DAY_OF_MONTH, day.getCurrentItem() + 1);
		return calendar.getTime();
	}

	@Override
	public void onChanged(AbstractWheel wheel, int oldValue, int newValue) {
		refreshDay();
	}

	void refreshDay() {
		// E.g. year index 34 and month index 1 give "2024-02"; the characters from position 8 on,
		// the day part of a yyyy-MM-dd string, are parsed as the month's last day, such as 29.
		String ym = String.format("%04d-%02d", year.getCurrentItem() + beginYear, month.getCurrentItem() + 1);
		String tomonthlast = DateUtil.getThisMonthLast(ym);
		int lastday = Integer.parseInt(tomonthlast.substring(8));
		NumericWheelAdapter Dnumericwheeladapter = new NumericWheelAdapter(getActivity(), 1, lastday, "%02d");
		day.setViewAdapter(Dnumericwheeladapter);
		day.setCyclic(true);
	}

}
