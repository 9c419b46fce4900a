/*
 * Runs the business-account login screen. onCreate inflates the layout, wires the views through
 * initUi and pre-fills the account and password from the app-wide BusinessUserInfo, according to
 * its two saved check flags. Tapping login checks that neither field is empty, then passes the
 * phone and password to runTask as a BusinessLoginTask; the base activity calls onPreExecute to
 * show progress and onPostExecute with a result Bundle. On an OK result whose INFO flag is "0",
 * the remember choices and credentials are saved, this screen finishes and the business screen
 * opens; other flags each show a toast. Every onResume logs the application out first.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.BusinessUserInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;

import unnamed.BaseTask;
import unnamed.BusinessLoginTask;
import unnamed.ToastUtil;

/**
 * The activity is its own click listener, so one onClick switch on the view id handles the login,
 * register and forgot-password actions.
 */
public class LoginBusinessActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * These views are looked up once in initUi, and every handler below expects initUi to have
     * already run from onCreate.
     */
    private EditText accountEdit = null;
    private EditText passwordEdit = null;
    private TextView regUserView = null;
    private TextView forgetPwdView = null;
    private CheckBox passCheckBox = null;
    private CheckBox accountCheckBox = null;

    @Override
    public void onResume() {
        super.onResume();
        // This runs on first display and also on every return from another screen, so any session
        // from an earlier login is cleared before the user signs in again.
        HomecaApplication.instance.logOut();
    }

    public void initUi() {
        accountEdit = (EditText) this.findViewById(R.id.account_name);
        passwordEdit = (EditText) this.findViewById(R.id.account_password);
        regUserView = (TextView) this.findViewById(R.id.regUser);
        forgetPwdView = (TextView) this.findViewById(R.id.forgetpwd);
        passCheckBox = (CheckBox) this.findViewById(R.id.passCheck);
        accountCheckBox = (CheckBox) this.findViewById(R.id.accountCheck);

        this.findViewById(R.id.login).setOnClickListener(this);
        regUserView.setOnClickListener(this);
        forgetPwdView.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Input is taken as typed, without trimming, so a field holding only spaces passes
                // the empty checks below.
                String account = accountEdit.getText().toString();
                String password = passwordEdit.getText().toString();
                if (TextUtils.isEmpty(account)) {
                    ToastUtil.makeText(LoginBusinessActivity.this,
                            getString(R.string.loginerror6), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }

                if (TextUtils.isEmpty(password)) {
                    ToastUtil.makeText(LoginBusinessActivity.this,
                            getString(R.string.errEmptyNewPwd),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // The inputs are passed by key to the task through the base activity's runTask,
                // and the outcome comes back through onPostExecute.
                HashMap<String, Object> inputs = new HashMap<String, Object>();
                inputs.put("mobilephone", account);
                inputs.put("password", password);
                this.runTask(BusinessLoginTask.class, inputs);
                break;
            case R.id.regUser:
                // Register and forgot-password open their screens on top and leave this activity
                // in the back stack.
                this.startActivity(new Intent(this, RegBussinessActivity.class));
                break;
            case R.id.forgetpwd:
                this.startActivity(new Intent(this,
                        IndustryPasswordActivity.class));
                break;
            case R.id.passCheck:
                // Ticking remember-password also ticks remember-account, so a password is not
                // remembered without its account.
                if (passCheckBox.isChecked())
                    accountCheckBox.setChecked(true);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loginbusiness);
        getSupportActionBar().hide();
        initUi();
        // Restores the remembered choices: a flag of "1" ticks its box and any other value leaves
        // it clear. Only a ticked box fills its field from the saved value.
        BusinessUserInfo bui = HomecaApplication.instance.getBui();
        accountCheckBox.setChecked(bui.getCheckAccount().equals("1"));
        passCheckBox.setChecked(bui.getCheckPassword().equals("1"));
        if (accountCheckBox.isChecked())
            accountEdit.setText(bui.getMobilePhone());
        if (passCheckBox.isChecked())
            passwordEdit.setText(bui.getPassword());
    }

    @Override
    public void onPreExecute(BaseTask t) {
        if (t instanceof BusinessLoginTask) {
            // The login task gets its own progress text, and any other task falls back to the base
            // handling.
            showProgress(getString(R.string.loginTaskPre));
        } else {
            super.onPreExecute(t);
        }
    }

    @Override
    public void onPostExecute(BaseTask t, Bundle result) {
        // The base class runs first, before the result is inspected here.
        super.onPostExecute(t, result);
        // Only TaskResult.OK is handled, so any other result passes through the switch and nothing
        // more is done in this method.
        TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
        switch (taskResult) {
            case OK:
                if (t instanceof BusinessLoginTask) {
                    // INFO carries a status string. "0" means success and each other known code
                    // selects its own toast, while any unlisted code falls to the business-info
                    // error toast.
                    String flag = result.getString("INFO");
                    if ("0".equals(flag)) { // 登录成功
                        BusinessUserInfo bui = HomecaApplication.instance.getBui();
                        // the account is always remembered
                        bui.setCheckAccount(accountCheckBox.isChecked() ? "1" : "1");
                        bui.setCheckPassword(passCheckBox.isChecked() ? "1" : "0");
                        bui.setMobilePhone(accountEdit.getText().toString());
                        String loginPassword = passwordEdit.getText().toString();
                        // The password is persisted only when remember-password is ticked, and the
                        // typed one is put back in memory after saveSet. For example, with the box
                        // clear and the password "abc", "" is stored but bui still holds "abc" for
                        // this session.
                        bui.setPassword(passCheckBox.isChecked() ? loginPassword : "");
                        bui.saveSet(LoginBusinessActivity.this);
                        bui.setPassword(loginPassword);
                        // Finishing before starting the business screen keeps the login screen out
                        // of the back stack.
                        this.finish();
                        // 登入成功后跳转到商家activity
                        Intent intent = new Intent(this,
                                BussinessActivity_.class);
                        startActivity(intent);
                        break;
                    } else if ("-1".equals(flag)) { // 返回信息错误
                        ToastUtil.makeText(
                                LoginBusinessActivity.this,
                                getResources().getString(R.string.unknowerror),
                                Toast.LENGTH_LONG).show();
                    } else if ("12".equals(flag)) { // 个人用户正在审核
                        ToastUtil.makeText(
                                LoginBusinessActivity.this,
                                getResources().getString(R.string.userloading),
                                Toast.LENGTH_LONG).show();
                    } else if ("10".equals(flag)) {
                        ToastUtil
                                .makeText(LoginBusinessActivity.this,
                                        getResources().getString(R.string.userqu), Toast.LENGTH_LONG)
                                .show();
                    } else if ("20".equals(flag)) { // 企业账号不存在
                        ToastUtil.makeText(
                                LoginBusinessActivity.this,
                                getResources().getString(R.string.nousers),
                                Toast.LENGTH_LONG).show();
                    } else if ("4".equals(flag)) { // 访问出错
                        ToastUtil.makeText(
                                LoginBusinessActivity.this,
                                getResources().getString(R.string.requesterror),
                                Toast.LENGTH_LONG).show();
                    } else { // 业务信息错误
                        ToastUtil.makeText(LoginBusinessActivity.this,
                                getResources().getString(R.string.loginbussesinfo), Toast.LENGTH_LONG)
                                .show();
                    }
                }
                break;
        }
    }
}
