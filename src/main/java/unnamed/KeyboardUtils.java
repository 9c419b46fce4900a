/*
 * Hides the soft keyboard for the window the given view belongs to.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**辅助工具类
 *
 */
public final class KeyboardUtils {

	/**隐藏软键盘
	 */
	public static void hideKeyBoard(View mEtSearch) {
	    InputMethodManager imm = (InputMethodManager) mEtSearch.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
	    // The hide call is made only when the input method manager reports it is active.
	    if (imm.isActive()) {
	        imm.hideSoftInputFromWindow(mEtSearch .getApplicationWindowToken(),0);
	    }
	}
}
