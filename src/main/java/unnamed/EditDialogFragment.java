/*
 * Builds a fresh AlertDialog around a single-line EditText in every onCreateDialog, taking the
 * title and text from the fragment's arguments. The OK listener reads the field only at click
 * time. The callback and the outside-touch setting are plain fields, not arguments, so they must
 * be set before the dialog is created, and a recreated fragment starts with a null callback and
 * false.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

/**
 * A dialog with one text field. Arguments: "title" and the prefilled "content". OK hands the
 * text to the callback.
 */
public class EditDialogFragment extends DialogFragment {

	public interface Callback {
		void setContent(String content);
	}

	private Callback callBack;
	private boolean outCancel;

	public void setCallBack(Callback callBack) {
		this.callBack = callBack;
	}

	/** Whether a touch outside the dialog closes it. */
	public void setOutCancel(boolean outCancel) {
		this.outCancel = outCancel;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Bundle args = getArguments();
		final EditText input = new EditText(getActivity());
		input.setSingleLine(true);
		String title = null;
		if (args != null) {
			title = args.getString("title");
			String content = args.getString("content");
			if (content != null) {
				input.setText(content);
				// Puts the cursor after the prefilled text: content "abc" gives selection 3.
				input.setSelection(content.length());
			}
		}
		AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(title).setView(input)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						// Without a callback, OK only closes the dialog.
						if (callBack != null) {
							callBack.setContent(input.getText().toString());
						}
					}
				}).setNegativeButton(android.R.string.cancel, null).create();
		dialog.setCanceledOnTouchOutside(outCancel);
		return dialog;
	}
}
