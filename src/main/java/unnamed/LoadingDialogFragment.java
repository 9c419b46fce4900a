/*
 * Progress dialog built on ProgressDialogFragment and shown with title and message arguments under
 * a fixed fragment tag. updateInfo stores the new message in the arguments next to the title, and
 * it also writes the message into the visible message text when the custom view is present.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.avast.android.dialogs.fragment.ProgressDialogFragment;
import com.ixtevan.sjkd.lsb.R;

public final class LoadingDialogFragment extends ProgressDialogFragment {
	
	public static LoadingDialogFragment show(FragmentActivity ac, String title, String message) {
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        
        LoadingDialogFragment result = new LoadingDialogFragment();
        result.setArguments(args);
        result.show(ac.getSupportFragmentManager(), "ProgressDialogFragmentExt");
        return result;
	}
	
	public final void updateInfo(String message) {
		View view = getView();
		getArguments().putString("message", message);
		if (view != null) {
	        // Update the message in the custom view, if it's provided
            View customView = view.findViewById(R.id.sdl_custom);
            if (customView != null) {
                TextView messageText = (TextView) customView.findViewById(R.id.sdl_message);
                messageText.setText(message);
            }
		}
	}
}
