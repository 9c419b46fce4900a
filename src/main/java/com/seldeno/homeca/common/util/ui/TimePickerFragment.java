/*
 * Shows a dialog with hour and minute wheels preset from the date argument, and forwards button
 * presses with the request code to a listener. build inflates the layout and adds buttons;
 * afterViews then fills both wheels and moves them to the given time. getCurDate combines today's
 * date with the chosen hour and minute.
 */
package com.seldeno.homeca.common.util.ui;

import androidx.fragment.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;

import antistatic.spinnerwheel.AbstractWheel;
import antistatic.spinnerwheel.adapters.NumericWheelAdapter;

import com.ixtevan.sjkd.lsb.R;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import java.util.Calendar;
import java.util.Date;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.ViewById;

@EFragment
public class TimePickerFragment extends BaseDialogFragment {

	public static final String TAG = "TimePickerFragment";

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
	AbstractWheel hours;

	@ViewById
	AbstractWheel mins;

	@Override
	protected Builder build(Builder builder) {
		// Resource ids are positive, so an unset title (0) adds no title.
		if (title > 0) {
			builder.setTitle(title);
		}
		builder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.time_picker, null));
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
		// hour
		NumericWheelAdapter Hnumericwheeladapter = new NumericWheelAdapter(getActivity(), 0, 23, "%02d");
		hours.setViewAdapter(Hnumericwheeladapter);
		hours.setCyclic(true);
		// minute
		NumericWheelAdapter Mnumericwheeladapter = new NumericWheelAdapter(getActivity(), 0, 59, "%02d");
		mins.setViewAdapter(Mnumericwheeladapter);
		mins.setCyclic(true);
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		// Both wheels start at 0, so hour and minute values map straight to wheel indexes, e.g.
		// 14:05 gives indexes 14 and 5.
		hours.setCurrentItem(calendar.get(Calendar.HOUR_OF_DAY));
		mins.setCurrentItem(calendar.get(Calendar.MINUTE));
	}

	public Date getCurDate() {
		// Starts from the current moment, so the result carries today's date and current seconds,
		// not the date argument's day.
		Calendar calendar = Calendar.getInstance();
		calendar.set(Calendar.HOUR_OF_DAY, hours.getCurrentItem());
		calendar.set(Calendar.MINUTE, mins.getCurrentItem());
		return calendar.getTime();
	}

}
