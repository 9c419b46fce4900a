// Stand-in for the android-styled-dialogs library (not served): only the members this app calls.
package com.avast.android.dialogs.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.avast.android.dialogs.core.BaseDialogFragment;

/**
 * A spinning progress bar with a message (id sdl_message) and an optional title, both read from
 * the "title" and "message" arguments.
 */
public class ProgressDialogFragment extends BaseDialogFragment {
    protected final static String ARG_TITLE = "title";
    protected final static String ARG_MESSAGE = "message";

    @Override
    protected Builder build(Builder builder) {
        Bundle args = getArguments() == null ? new Bundle() : getArguments();
        Context context = builder.getLayoutInflater().getContext();
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                context.getResources().getDisplayMetrics());

        // The library inflates its own themed progress layout; this stub builds the view in code
        // instead, with a fixed 20dp padding and 16sp message text.
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.HORIZONTAL);
        view.setGravity(Gravity.CENTER_VERTICAL);
        view.setPadding(padding, padding, padding, padding);
        ProgressBar progressBar = new ProgressBar(context);
        progressBar.setIndeterminate(true);
        view.addView(progressBar);
        TextView message = new TextView(context);
        message.setId(idByName(context, "sdl_message"));
        message.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        message.setPadding(padding, 0, 0, 0);
        message.setText(args.getCharSequence(ARG_MESSAGE));
        view.addView(message);
        builder.setView(view);

        CharSequence title = args.getCharSequence(ARG_TITLE);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        return builder;
    }
}
