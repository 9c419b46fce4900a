/*
 * Click action for a quickform element that opens InsertOrderActivity. The BussinessActivity
 * passed in at construction serves both as the intent's context and as the starter.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;

final class BussinessActivity$4 implements IQAction {
    final BussinessActivity activity;
    BussinessActivity$4(BussinessActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAction(QElement element, QViewItem itemView) {
        Intent intent = new Intent(activity, InsertOrderActivity.class);
        activity.startActivity(intent);
    }
}
