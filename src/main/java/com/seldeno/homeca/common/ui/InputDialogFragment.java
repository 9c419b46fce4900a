/*
 * Frameless dialog that shows a title and a text field, then hands the typed text and a request
 * code to a callback. showDialog puts the title and code into the arguments and keeps the target
 * fragment in a field. onCreate reads the arguments back, and the OK button passes the text to
 * getCallback, dismissing only if the callback returns true.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockDialogFragment;
import unnamed.HideKeyboardListener;
import com.ixtevan.sjkd.lsb.R;

/**
 * Dialog asking the user for a line of text; the result is handed to the
 * owning fragment or activity through {@link InputDialogCallback}.
 */
public class InputDialogFragment extends SherlockDialogFragment {

	public static final String TAG = "InputDialogFragment";
	private int requestCode;
	private String title;
	private TextView titleView;
	private EditText contentView;
	/**
	 * Held only in this field, not in the arguments, so a dialog recreated by the system has it
	 * null and falls back to the activity.
	 */
	Fragment fragment;

	interface InputDialogCallback {
		boolean inputCallback(int requestCode, String content);
	}

	/** Shows the input dialog with the given title and request code. */
	public static void showDialog(FragmentManager manager, String title,
			int requestCode, Fragment fragment) {
		InputDialogFragment newFragment = new InputDialogFragment();
		FragmentTransaction ft = manager.beginTransaction();
		Fragment prev = manager.findFragmentByTag(TAG);
		if (prev != null) {
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putInt("requestCode", requestCode);
		newFragment.setFragment(fragment);
		newFragment.setArguments(args);
		newFragment.show(manager, TAG);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// No frame style is used, so the inflated layout supplies its own title and buttons.
		setStyle(STYLE_NO_FRAME, getTheme());
		title = getArguments().getString("title");
		requestCode = getArguments().getInt("requestCode");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_input_dialog,
				container, false);
		titleView = (TextView) rootView.findViewById(R.id.title);
		titleView.setText(title);
		rootView.findViewById(R.id.btcancel).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
					}
				});

		rootView.findViewById(R.id.btok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// A false return keeps the dialog open, for example so the callback can
						// reject the input. contentView is assigned later in this method, but
						// before any click can happen.
						if (getCallback().inputCallback(requestCode,
								contentView.getText().toString())) {
							dismiss();
						}
					}
				});
		contentView = ((EditText) rootView.findViewById(R.id.content));
		contentView.setOnEditorActionListener(new HideKeyboardListener());
		return rootView;
	}

	public void setFragment(Fragment fragment) {
		this.fragment = fragment;
	}

	/**
	 * The fragment, or else the activity, must implement InputDialogCallback, or the cast throws
	 * ClassCastException.
	 */
	public InputDialogCallback getCallback() {
		InputDialogCallback callback;
		if (fragment == null) {
			callback = (InputDialogCallback) getActivity();
		} else {
			callback = (InputDialogCallback) fragment;
		}
		return callback;
	}
}
