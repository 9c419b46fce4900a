package unnamed;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/**
 * Hides the soft keyboard when the field's "done" action (or Enter) is pressed.
 */
public class HideKeyboardListener implements TextView.OnEditorActionListener {

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId == EditorInfo.IME_ACTION_DONE
				|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
			KeyboardUtils.hideKeyBoard(v);
			return true;
		}
		return false;
	}
}
