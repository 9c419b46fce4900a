/*
 * Turns a tap on the share-account row into a start of the share-list screen, reading the
 * activity's camera and smoke-device fields at tap time, so it passes whatever they hold then.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;

/**
 * Share-account row action: opens ShareListActivity_ for the held activity's camera.
 */
final class ShareSetActivity$2 implements IQAction {
    final ShareSetActivity activity;
    ShareSetActivity$2(ShareSetActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAction(QElement element, QViewItem itemView) {
        Intent account = new Intent(activity, ShareListActivity_.class);
        account.putExtra("CAMERAION", activity.cameraInfo);
        // The smoke-device extra is added only when one is set, so the intent carries it only for
        // smoke devices.
        if(activity.smokeDevice !=null){
            account.putExtra("smokeDevice", activity.smokeDevice);
        }
        activity.startActivity(account);
    }
}
