/*
 * Opens the share-password dialog on the held activity's fragment manager; request code 7 is how
 * the activity tells this dialog's answer from others.
 */
package com.seldeno.homeca.common.ui;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.R;

import unnamed.VodDialogFragment;

/**
 * Share-password row action: shows the share password dialog (request 7) answered by the held
 * activity.
 */
final class ShareSetActivity$3 implements IQAction {
    final ShareSetActivity activity;
    ShareSetActivity$3(ShareSetActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAction(QElement element, QViewItem itemView) {
        // The dialog uses fragment_set_share_pwd as its body and has done and cancel buttons; the
        // entered value reaches the activity through request code 7.
        VodDialogFragment
                .createBuilder(activity, activity.getSupportFragmentManager())
                .setRequestCode(7).setLayoutRes(R.layout.fragment_set_share_pwd).setTitle(R.string.setsharepw)
                .setPositiveButtonText(R.string.done_action)
                .setNegativeButtonText(R.string.cancel_action).show();
    }
}
