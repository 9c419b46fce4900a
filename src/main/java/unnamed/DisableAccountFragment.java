/*
 * Confirmation dialog with a checkbox. The done button works only once the box is checked; it then
 * closes the dialog and calls the listener. Cancel just closes the dialog. show attaches the
 * listener and shows the dialog under the tag "DisableAccountFragment".
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.avast.android.dialogs.core.BaseDialogFragment;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.ViewById;

@EFragment
public class DisableAccountFragment extends BaseDialogFragment {
	interface DisableListener {
		void privacyFragmentPositive();
	}

	public static void show(FragmentActivity activity, DisableListener l) {
		// The instance shown is a TextCheckFragment, which must extend this class for the
		// assignment to compile.
		DisableAccountFragment fragment = new TextCheckFragment();
		fragment.listener = l;
		fragment.show(activity.getSupportFragmentManager(), "DisableAccountFragment");
	}

	@ViewById
	TextView titleView;
	@ViewById
	CheckBox agreeCheckBox;

	ActivityHelper activityHelper;

	@Override
	public Context getContext() {
		return getActivity();
	}

	@Override
	public Builder build(Builder builder) {
		builder.setTitle(R.string.dialog_alert_title);

		LayoutInflater inflater = LayoutInflater.from(getActivity());
		builder.setView(inflater.inflate(R.layout.fragment_disableaccount, null));
		builder.setPositiveButton(R.string.done_action, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// While the box is unchecked the press is ignored and the dialog stays open.
				if (agreeCheckBox.isChecked()) {
					dismiss();
					if (listener != null)
						listener.privacyFragmentPositive();
				}
			}
		});
		builder.setNegativeButton(R.string.cancel_action, new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		return builder;
	}

	DisableListener listener = null;

}
