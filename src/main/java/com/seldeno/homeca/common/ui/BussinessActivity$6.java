/*
 * Click action that opens BusinessYstActivity_, the subclass that sets the layout and loads the
 * page. The BussinessActivity passed in at construction serves as context and starter.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;

final class BussinessActivity$6 implements IQAction {
    final BussinessActivity activity;
    BussinessActivity$6(BussinessActivity activity){
        this.activity = activity;
    }
    @Override
    public void onAction(QElement element, QViewItem itemView) {
        Intent intent = new Intent(activity, BusinessYstActivity_.class);
        activity.startActivity(intent);
    }
}
