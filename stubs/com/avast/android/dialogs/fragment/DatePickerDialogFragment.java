// Stand-in for the android-styled-dialogs library (not served): only the members this app calls.
package com.avast.android.dialogs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;

import androidx.fragment.app.FragmentManager;

import com.avast.android.dialogs.core.BaseDialogBuilder;
import com.avast.android.dialogs.core.BaseDialogFragment;
import com.avast.android.dialogs.iface.IDateDialogListener;

import java.util.Calendar;
import java.util.Date;

/**
 * A date picker set to the given date (today by default). Each button tells the
 * {@link IDateDialogListener}s the request code and the picked date, then closes the dialog. The
 * time of day of the given date is kept.
 */
public class DatePickerDialogFragment extends BaseDialogFragment {
    protected final static String ARG_TITLE = "title";
    protected final static String ARG_POSITIVE_BUTTON = "positive_button";
    protected final static String ARG_NEGATIVE_BUTTON = "negative_button";
    protected final static String ARG_DATE = "date";

    private DatePicker mDatePicker;

    public static SimpleDialogBuilder createBuilder(Context context, FragmentManager fragmentManager) {
        return new SimpleDialogBuilder(context, fragmentManager, DatePickerDialogFragment.class);
    }

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        CharSequence title = args.getCharSequence(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(args.getLong(ARG_DATE, System.currentTimeMillis()));
        // This stub makes the picker in code with the platform's default look, not from the
        // library's own layout resource.
        mDatePicker = new DatePicker(builder.getLayoutInflater().getContext());
        mDatePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        builder.setView(mDatePicker);

        CharSequence text = args.getCharSequence(ARG_POSITIVE_BUTTON);
        if (!TextUtils.isEmpty(text)) {
            builder.setPositiveButton(text, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (IDateDialogListener listener : getDialogListeners(IDateDialogListener.class)) {
                        listener.onPositiveButtonClicked(mRequestCode, getDate());
                    }
                    dismiss();
                }
            });
        }

        text = args.getCharSequence(ARG_NEGATIVE_BUTTON);
        if (!TextUtils.isEmpty(text)) {
            builder.setNegativeButton(text, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    for (IDateDialogListener listener : getDialogListeners(IDateDialogListener.class)) {
                        listener.onNegativeButtonClicked(mRequestCode, getDate());
                    }
                    dismiss();
                }
            });
        }
        return builder;
    }

    /**
     * The picked day with the time of day of the date the dialog was opened with.
     */
    public Date getDate() {
        Calendar calendar = Calendar.getInstance();
        Bundle args = getArguments();
        calendar.setTimeInMillis(args == null ? System.currentTimeMillis() : args.getLong(ARG_DATE, System.currentTimeMillis()));
        calendar.set(mDatePicker.getYear(), mDatePicker.getMonth(), mDatePicker.getDayOfMonth());
        return calendar.getTime();
    }

    public static class SimpleDialogBuilder extends BaseDialogBuilder<SimpleDialogBuilder> {
        private CharSequence mTitle;
        private CharSequence mPositiveButtonText;
        private CharSequence mNegativeButtonText;
        private Date mDate = new Date();

        protected SimpleDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends DatePickerDialogFragment> clazz) {
            super(context, fragmentManager, clazz);
        }

        @Override
        protected SimpleDialogBuilder self() {
            return this;
        }

        public SimpleDialogBuilder setTitle(int titleResourceId) {
            mTitle = mContext.getText(titleResourceId);
            return this;
        }

        public SimpleDialogBuilder setPositiveButtonText(int textResourceId) {
            mPositiveButtonText = mContext.getText(textResourceId);
            return this;
        }

        public SimpleDialogBuilder setNegativeButtonText(int textResourceId) {
            mNegativeButtonText = mContext.getText(textResourceId);
            return this;
        }

        public SimpleDialogBuilder setDate(Date date) {
            mDate = date;
            return this;
        }

        @Override
        protected Bundle prepareArguments() {
            Bundle args = new Bundle();
            args.putCharSequence(ARG_TITLE, mTitle);
            args.putCharSequence(ARG_POSITIVE_BUTTON, mPositiveButtonText);
            args.putCharSequence(ARG_NEGATIVE_BUTTON, mNegativeButtonText);
            args.putLong(ARG_DATE, mDate.getTime());
            return args;
        }
    }
}
