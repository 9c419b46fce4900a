/*
 * Starts an unbind when the form's action fires. It proceeds only if formHelper.simpleCheckItems
 * passes, shows a progress message, then calls the background unbindDevice, whose result handler
 * dismisses the progress.
 */
package com.seldeno.homeca.common.ui;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.R;

final class UnbindAction implements IQAction {
	final UnBindActivity unbindActivity;
	UnbindAction(UnBindActivity unBindActivity) {
		super();
		this.unbindActivity = unBindActivity;
	}

	@Override
	public final void onAction(QElement element, QViewItem qViewItem) {
		boolean checkOk = unbindActivity.formHelper.simpleCheckItems();
		if (checkOk) {
		
			unbindActivity.showProgress((unbindActivity.getString(R.string.delCamPre)));
			
			unbindActivity.unbindDevice();
		}
	}
}
