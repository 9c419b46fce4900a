/*
 * Handles the email form's submit entry in SigninEmailAddActivity. When the form helper's check
 * passes, it shows a submitting progress message and starts the background save; when the check
 * fails, it does nothing.
 */
package com.seldeno.homeca.common.ui;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.R;

final class SigninEmailAddActivity$1
    implements IQAction
{

    final SigninEmailAddActivity activity;

    SigninEmailAddActivity$1(SigninEmailAddActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAction(QElement element, QViewItem viewItem)
    {
        if(activity.formHelper.simpleCheckItems())
        {
            activity.showProgress(activity.getString(R.string.submitloading));
            activity.saveEmailPush();
        }
    }
}
