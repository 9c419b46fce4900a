/*
 * Sets the unbind activity's mobileChanged flag whenever the observed form element's value
 * changes. The next code request then shows a confirmation dialog first.
 */
package com.seldeno.homeca.common.ui;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IValueObserver;

final class MobileChangedObserver  implements IValueObserver {
	final  UnBindActivity  unbindActivity;
MobileChangedObserver(UnBindActivity activity) {
	this.unbindActivity = activity;
}

	@Override
	public final void valueChanged(QElement element) {
		unbindActivity.mobileChanged = true;
	}

}
