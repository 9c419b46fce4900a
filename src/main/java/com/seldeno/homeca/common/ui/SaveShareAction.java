/*
 * Runs the share screen's form action: after the form's simple check passes, it either saves the
 * share in the background or shows the existing link.
 */
package com.seldeno.homeca.common.ui;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.R;

final class SaveShareAction implements IQAction {

	final WeixinShareEditActivity activity;

	SaveShareAction(WeixinShareEditActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onAction(QElement qelement, QViewItem viewitem) {
		WeixinShareEditActivity editActivity = activity;
		if (editActivity.formHelper.simpleCheckItems()) {
			// Saving is skipped only when no field has changed since the share loaded.
			if (editActivity.changed) {
				editActivity.showProgress(editActivity.getString(R.string.update_info));
				editActivity.saveShare();
			} else {
				editActivity.showShareLink();
			}
		}
	}

}
