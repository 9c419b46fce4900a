/*
 * Screen for one Xiaoyu device: account and device come from intent extras, and the name text,
 * action button and enable switch are bound from activity_xiaoyu_manager. Its only behaviour here
 * is the local "com.seldeno.homca.xiaoyu" broadcast handler, which closes the progress dialog.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.widget.Button;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.XiaoyuAcc;
import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.seldeno.homeca.common.util.view.CustomSwitch;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_xiaoyu_manager)
public class XiaoyuManagerActivity
    extends BaseActivity
{

    @Extra
    XiaoyuAcc account;
    @Extra
    XiaoyuDevice device;
    @ViewById
    TextView nameText;
    @ViewById
    Button actionButton;
    @ViewById
    CustomSwitch enableSwitch;
    User user;

    @Receiver(actions = "com.seldeno.homca.xiaoyu", local = true)
    public void receiveXiaoyu(Intent intent) {
        dismissProgress();
        // A missing "result" extra counts as a failure and shows the failed-operation toast.
        boolean ok = intent.getBooleanExtra("result", false);
        if (!ok) {
            showToast(R.string.op_failed);
        }
    }

}
