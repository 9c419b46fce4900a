/*
 * Form action that opens OpenCloudListActivity for a result under request code 1; the chosen row
 * number comes back to NewOpenCloudActivity as the "set" extra.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.ui.QViewItem;

class OpenCloudListAction implements IQAction {
    NewOpenCloudActivity activity;
    OpenCloudListAction(NewOpenCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAction(QElement element, QViewItem elementView) {
        Intent intent = new Intent();
        intent.setClass(activity, OpenCloudListActivity.class);
        activity.startActivityForResult(intent, 1);
    }
}
