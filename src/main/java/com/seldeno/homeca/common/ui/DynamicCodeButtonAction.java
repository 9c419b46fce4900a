/*
 * Handles the button next to the dynamic-code field on the unbind form. It validates the phone
 * entry and stores it on the activity. If the number was edited, it asks for confirmation first;
 * otherwise it goes straight to requesting a code.
 */
package com.seldeno.homeca.common.ui;

import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQButtonAction;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.R;

import unnamed.ToastUtil;

final class DynamicCodeButtonAction implements IQButtonAction {

	final UnBindActivity unbindActivity;
	
	DynamicCodeButtonAction(UnBindActivity unBindActivity){
			this.unbindActivity = unBindActivity;
		}
	@Override
	public final void onButtonAction(QElement element, QViewItem qViewItem) {
		QElement phoneElement = unbindActivity.rootElement.elementWithKey("usercelid");

		QValidateType iType = phoneElement.checkItem();
		if (iType != QValidateType.Validate_Ok)
		{
			// The message comes from formHelper for the failing element, and nothing is stored or
			// sent.
			ToastUtil.makeText(unbindActivity, unbindActivity.formHelper.checkItemErr(phoneElement), Toast.LENGTH_SHORT).show();
			return;
		}
		
		unbindActivity.selectedPhone = (String)phoneElement.getValue();
		
		// mobileChanged is set by MobileChangedObserver. Clearing it here means the next press
		// with the same number skips the dialog. The dialog's request code 2 is what
		// UnBindActivity.onPositiveButtonClicked matches before calling requestDynamicCode with
		// selectedPhone.
		if(unbindActivity.mobileChanged && !unbindActivity.selectedPhone.equals(unbindActivity.lastPhone))
		{
			unbindActivity.mobileChanged = false;
			SimpleDialogFragment.createBuilder(unbindActivity,
					unbindActivity.getSupportFragmentManager()).setRequestCode(2).setTitle(
							R.string.app_tip).setMessage(R.string.use_reg_mobile)
					.setPositiveButtonText(R.string.done_action)
					.setNegativeButtonText(R.string.cancel_action).show();
			return;
		}
		
		unbindActivity.requestDynamicCode(unbindActivity.selectedPhone);
	}

}
