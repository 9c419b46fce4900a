/*
 * Submit action for the cloud form: it stops when the form's item check fails, and otherwise shows
 * a progress message and starts createCloud, whose result handler on the UI thread closes that
 * progress.
 */
package com.seldeno.homeca.common.ui;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.R;

class SubmitCloudAction implements IQAction {
    NewOpenCloudActivity activity;

    SubmitCloudAction(NewOpenCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(QElement element, QViewItem elementView) {
        if (activity.formHelper.simpleCheckItems() == false) {
            return;
        }
        activity.showProgress(activity.getString(R.string.submitloading));
        activity.createCloud();
    }
}
