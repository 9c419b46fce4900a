/*
 * Dial screen for a Xiaoyu account. Typed digits filter the history list through the adapter's
 * filter, and dialing with no digits only shows a prompt. Otherwise a progress dialog opens, and
 * it is dismissed when a local broadcast delivers the result.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.XiaoyuAcc;
import com.seldeno.homeca.common.util.ui.DialPan;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.ViewById;

import unnamed.HistoryAdapter;

@EActivity(R.layout.activity_xiaoyu_dial)
public class XiaoyuDialActivity extends BaseActivity implements DialPan.DialPanListener {

    @Extra
    XiaoyuAcc account;

    @ViewById
    EditText input;

    @ViewById
    ListView list;

    @ViewById
    DialPan dialPan;

    HistoryAdapter adapter;

    User user;

    /**
     * Dismisses the progress dialog on every broadcast. A missing "result" extra counts as failure
     * because the default passed is false.
     */
    @Receiver(actions = "com.seldeno.homca.xiaoyu", local = true)
    public void receiveXiaoyu(Intent intent) {
        dismissProgress();
        if(!intent.getBooleanExtra("result", false)) {
            showToast(R.string.op_failed);
        }
    }

    /**
     * Each change in the digits re-runs the filter. Filter.filter works asynchronously, so the
     * list updates after this call returns.
     */
    @Override
    public void dialChanged(CharSequence digits) {
        adapter.getFilter().filter(digits);
    }

    @Override
    public void dial(String digits) {
        // Empty digits show only a prompt and leave no progress dialog open.
        if(digits.length() <= 0) {
            showToast(R.string.xiaoyu_dial_input);
            return;
        }

        showProgress(getString(R.string.loading));
    }

    @Background
    void runBackgroundTask() {
    }

}
