// Stand-in for the android-styled-dialogs library (not served): only the members this app calls.
package com.avast.android.dialogs.core;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A dialog whose content view is put together by the subclass in {@link #build(Builder)}: an
 * optional title, message, custom view and up to three buttons.
 */
public abstract class BaseDialogFragment extends DialogFragment {
    protected int mRequestCode;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getTargetFragment() != null) {
            mRequestCode = getTargetRequestCode();
        } else if (getArguments() != null) {
            mRequestCode = getArguments().getInt(BaseDialogBuilder.ARG_REQUEST_CODE, 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AppCompatDialog dialog = new AppCompatDialog(requireContext(), getTheme());
        // The title, if any, is part of the content view.
        dialog.supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return build(new Builder(inflater.getContext(), inflater)).create();
    }

    protected abstract Builder build(Builder builder);

    /**
     * The target fragment when one is set, otherwise the host activity; empty when that one does
     * not implement the interface.
     */
    @SuppressWarnings("unchecked")
    protected <T> List<T> getDialogListeners(Class<T> listenerInterface) {
        List<T> listeners = new ArrayList<T>(1);
        final Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            if (listenerInterface.isInstance(targetFragment)) {
                listeners.add((T) targetFragment);
            }
        } else if (listenerInterface.isInstance(getActivity())) {
            listeners.add((T) getActivity());
        }
        return Collections.unmodifiableList(listeners);
    }

    /**
     * An id of the app's resources by name (the library's own ids live there), 0 when absent.
     */
    protected static int idByName(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public static class Builder {
        private final Context mContext;
        private final LayoutInflater mInflater;

        private CharSequence mTitle;
        private CharSequence mMessage;
        private View mCustomView;
        private CharSequence mPositiveButtonText;
        private View.OnClickListener mPositiveButtonListener;
        private CharSequence mNegativeButtonText;
        private View.OnClickListener mNegativeButtonListener;
        private CharSequence mNeutralButtonText;
        private View.OnClickListener mNeutralButtonListener;

        public Builder(Context context, LayoutInflater inflater) {
            mContext = context;
            mInflater = inflater;
        }

        public LayoutInflater getLayoutInflater() {
            return mInflater;
        }

        public Builder setTitle(int titleId) {
            mTitle = mContext.getText(titleId);
            return this;
        }

        public Builder setTitle(CharSequence title) {
            mTitle = title;
            return this;
        }

        public Builder setMessage(CharSequence message) {
            mMessage = message;
            return this;
        }

        public Builder setView(View view) {
            mCustomView = view;
            return this;
        }

        public Builder setPositiveButton(int textId, View.OnClickListener listener) {
            return setPositiveButton(mContext.getText(textId), listener);
        }

        public Builder setPositiveButton(CharSequence text, View.OnClickListener listener) {
            mPositiveButtonText = text;
            mPositiveButtonListener = listener;
            return this;
        }

        public Builder setNegativeButton(int textId, View.OnClickListener listener) {
            return setNegativeButton(mContext.getText(textId), listener);
        }

        public Builder setNegativeButton(CharSequence text, View.OnClickListener listener) {
            mNegativeButtonText = text;
            mNegativeButtonListener = listener;
            return this;
        }

        public Builder setNeutralButton(CharSequence text, View.OnClickListener listener) {
            mNeutralButtonText = text;
            mNeutralButtonListener = listener;
            return this;
        }

        /**
         * Title on top, then the message (scrolling), the custom view in a frame with id
         * sdl_custom, and a row of buttons: neutral, negative, positive from left to right.
         */
        public View create() {
            // This stub builds the dialog's views in code with fixed sizes and plain platform
            // widgets. The real library inflates its own dialog layout and styles it from its
            // theme attributes, so a look set through that theme does not show here.
            int padding = dp(20);
            LinearLayout content = new LinearLayout(mContext);
            content.setOrientation(LinearLayout.VERTICAL);
            content.setMinimumWidth(dp(280));

            if (!TextUtils.isEmpty(mTitle)) {
                TextView title = new TextView(mContext);
                title.setText(mTitle);
                title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                title.setPadding(padding, padding, padding, dp(8));
                content.addView(title, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }

            if (!TextUtils.isEmpty(mMessage)) {
                ScrollView scroll = new ScrollView(mContext);
                TextView message = new TextView(mContext);
                message.setText(mMessage);
                message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                message.setPadding(padding, dp(8), padding, dp(8));
                scroll.addView(message);
                content.addView(scroll, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }

            if (mCustomView != null) {
                FrameLayout custom = new FrameLayout(mContext);
                // If the app has no resource id named sdl_custom, getIdentifier returns 0. The
                // frame then has no id to find it by, unlike the real library, which always
                // declares that id in its own layout.
                custom.setId(idByName(mContext, "sdl_custom"));
                custom.addView(mCustomView);
                content.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }

            if (mPositiveButtonText != null || mNegativeButtonText != null || mNeutralButtonText != null) {
                LinearLayout buttons = new LinearLayout(mContext);
                buttons.setOrientation(LinearLayout.HORIZONTAL);
                buttons.setGravity(Gravity.END);
                buttons.setPadding(dp(8), dp(4), dp(8), dp(4));
                addButton(buttons, mNeutralButtonText, mNeutralButtonListener);
                addButton(buttons, mNegativeButtonText, mNegativeButtonListener);
                addButton(buttons, mPositiveButtonText, mPositiveButtonListener);
                content.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            return content;
        }

        private void addButton(LinearLayout buttons, CharSequence text, View.OnClickListener listener) {
            if (text == null) {
                return;
            }
            Button button = new Button(mContext);
            button.setText(text);
            button.setOnClickListener(listener);
            buttons.addView(button);
        }

        private int dp(int value) {
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                    mContext.getResources().getDisplayMetrics());
        }
    }
}
