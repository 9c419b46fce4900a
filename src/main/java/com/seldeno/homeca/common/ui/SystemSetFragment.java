/*
 * Settings screen that loads the current user's "1"/"0" preference flags into checkboxes, lets the
 * user toggle them, and writes them back whenever the fragment pauses or stops being the visible
 * page. Click and long-click listeners send each row to its action: a nested password dialog that
 * runs its task through this fragment, help, feedback, a share sheet, a code-scan login, and a
 * dialog gated by credentials that lists account and camera details. The scan result comes back
 * through onActivityResult and starts SecurityLoginTask, and the task callbacks then show progress
 * and success text. The user object is loaded once in onCreate and shared by the view setup and
 * saveUser, which also compares against oldShowSharedDevice.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.ModifyPasswordTask;
import com.seldeno.homeca.common.newtask.SecurityLoginTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IHelpService;
import com.seldeno.homeca.common.util.GuideHelper;
import unnamed.HideKeyboardListener;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 系统设置
 */
public class SystemSetFragment extends BaseFragment {

    /**
     * Each box mirrors one User flag: it is filled in onCreateView and read back in saveUser.
     */
    private CheckBox mAutoLoginCheck;
    private CheckBox mPassCheck;
    private CheckBox mAccountCheck;
    private CheckBox mShowSharedDevice;
    private CheckBox mShowVideoTime;

    private IHelpService helpService;

    private User user;

    /**
     * Set when the fragment becomes visible, so a later "not visible" hint saves only if a visible
     * hint came first; a hidden hint with no visible one before it saves nothing.
     */
    private boolean needCheck;

    /**
     * Request code for the capture activity started from the securityLogin row and matched in
     * onActivityResult.
     */
    public static final int REQUEST_FOR_UID = 0;
    /**
     * Last saved show-shared value; saveUser compares against it so the refresh broadcast goes out
     * only when this flag actually changes.
     */
    private String oldShowSharedDevice;

    private View mHelp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // user and helpService must be set here, because onCreateView reads both as soon as the
        // view is built.
        user = HomecaApplication.instance.getCurrentUser();
        helpService = HomecaApplication.instance.getAgentFactory()
                .getHelpService();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.systemset, container, false);

        mAutoLoginCheck = (CheckBox) v.findViewById(R.id.autoLoginCheck);
        mPassCheck = (CheckBox) v.findViewById(R.id.passCheck);
        mAccountCheck = (CheckBox) v.findViewById(R.id.accountCheck);
        mShowSharedDevice = (CheckBox) v
                .findViewById(R.id.showSharedDeviceCheck);
        mShowVideoTime = (CheckBox) v.findViewById(R.id.showVideoTimeCheck);

        // The three login flags call equals on the getter result, so those values must be
        // non-null; the sharing and time flags below use "1".equals, so a null there just leaves
        // the box unchecked.
        mAccountCheck.setChecked(user.getCheckAccount().equals("1"));
        mPassCheck.setChecked(user.getCheckPassword().equals("1"));
        mAutoLoginCheck.setChecked(user.getCheckAccountAuto().equals("1"));

        oldShowSharedDevice = user.getShowShare();
        mShowSharedDevice.setChecked("1".equals(oldShowSharedDevice));
        // 设置是否显示时间
        mShowVideoTime.setChecked("1".equals(user.getShowTime()));

        // Both the checkbox and its surrounding row get the same listener: row ids flip the box by
        // hand, while box ids arrive after Android has already toggled it.
        mAutoLoginCheck.setOnClickListener(listener);
        mPassCheck.setOnClickListener(listener);
        v.findViewById(R.id.autoLoginCheckBox).setOnClickListener(listener);
        v.findViewById(R.id.passCheckBox).setOnClickListener(listener);
        v.findViewById(R.id.accountCheckBox).setOnClickListener(listener);
        v.findViewById(R.id.showSharedDeviceCheckBox).setOnClickListener(
                listener);
        v.findViewById(R.id.showVideoTimeCheckBox).setOnClickListener(listener);
        v.findViewById(R.id.modifypw).setOnClickListener(listener);

        mHelp = v.findViewById(R.id.help);

        // The help row only works when the help service has help for this activity; otherwise it
        // is hidden, and runOnceImpl checks the same condition before pointing its guide at it.
        if (helpService.hasHelp(getBaseActivity())) {
            mHelp.setOnClickListener(listener);
            mHelp.setOnLongClickListener(longListener);
        } else {
            mHelp.setVisibility(View.GONE);
        }

        v.findViewById(R.id.advice).setOnClickListener(listener);
        View mRecommend = v.findViewById(R.id.recommend);
        mRecommend.setOnClickListener(listener);
        mRecommend.setOnLongClickListener(longListener);

        v.findViewById(R.id.securityLogin).setOnClickListener(listener);

        Log.d(TAG, "onCreateView");
        return v;
    }


    /**
     * Returning true consumes the long press, so the normal click action for help or recommend
     * does not also run.
     */
    View.OnLongClickListener longListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.help:
                    ImageView im = new ImageView(getBaseActivity().getApplicationContext());
                    im.setImageDrawable(getResources().getDrawable(R.drawable.logo2));
                    Toast to = new Toast(getBaseActivity());
                    to.setView(im);
                    to.show();
                    break;

                case R.id.recommend:
                    adminLogin();
                    break;
                default:
                    break;
            }

            return true;
        }
    };

    View qdb;

    /**
     * Shows a name/password dialog; on confirm both fields are compared with the
     * homeca.support.user and homeca.support.password system properties, and a property that is
     * not set makes equals false, so login fails. On a match it builds a report with each line
     * ending in CRLF: the account line, a device header, a count line, then one line per personal
     * camera. For example, two cameras give five lines in all.
     */
    private void adminLogin() {

        LayoutInflater in = LayoutInflater.from(getActivity());
        final View view = in.inflate(R.layout.adminlogin, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login)
                .setView(view)
                .setPositiveButton(R.string.done_action,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fields are looked up in the inflated dialog view at click
                                // time, so they read what was typed.
                                EditText etName = (EditText) view
                                        .findViewById(R.id.al_name);
                                EditText edPw = (EditText) view
                                        .findViewById(R.id.al_pw);

                                String nm = etName.getText().toString();

                                if (nm.equals(System.getProperty("homeca.support.user"))
                                        && edPw.getText().toString()
                                        .equals(System.getProperty("homeca.support.password"))) {

                                    StringBuilder sb = new StringBuilder();
                                    // This local user shadows the field and is fetched again from
                                    // the application.
                                    User user = HomecaApplication.instance
                                            .getCurrentUser();
                                    sb.append(getString(R.string.acc_info)
                                            + user.toString() + "\r\n");
                                    List<CameraInfo> cameraInfoList = HomecaApplication.instance
                                            .getCameraInfoList(CameraInfo.CameraType.PERSONAL);
                                    sb.append(getString(R.string.device_info)
                                            + "\r\n");
                                    sb.append(getString(R.string.quantity)
                                            + cameraInfoList.size() + "\r\n");
                                    for (final CameraInfo cameraInfo : cameraInfoList) {
                                        sb.append(cameraInfo.toString() + "\r\n");
                                    }
                                    AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
                                            getActivity())
                                            .setMessage(sb.toString())
                                            .setPositiveButton(
                                                    R.string.done_action, null);
                                    getBaseActivity().showDialog(dialogBuilder);
                                } else {
                                    Toast.makeText(
                                            getActivity()
                                                    .getApplicationContext(),
                                            R.string.loginerror5,
                                            Toast.LENGTH_SHORT).show();
                                }

                            }
                        }).setNegativeButton(R.string.cancel_action, null);
        getBaseActivity().showDialog(builder);

    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // No break: after flipping the box, control falls into the checkbox case so the
                // same rule runs for row and box clicks.
                case R.id.autoLoginCheckBox:
                    mAutoLoginCheck.setChecked(!mAutoLoginCheck.isChecked());
                case R.id.autoLoginCheck:
                    // Turning auto-login on forces remember-account and remember-password on;
                    // turning it off leaves them as they are.
                    if (mAutoLoginCheck.isChecked()) {
                        // 勾选自动登录 按钮时 自动勾选 记忆密码和 账号
                        mAccountCheck.setChecked(true);
                        mPassCheck.setChecked(true);
                    }
                    break;
                case R.id.showSharedDeviceCheckBox:
                    mShowSharedDevice.setChecked(!mShowSharedDevice.isChecked());
                    break;
                case R.id.showVideoTimeCheckBox:
                    mShowVideoTime.setChecked(!mShowVideoTime.isChecked());
                    break;
                // The same fall-through pattern applies here. These rules only ever turn flags on,
                // so unchecking the account box later can leave the password box checked.
                case R.id.passCheckBox:
                    mPassCheck.setChecked(!mPassCheck.isChecked());
                case R.id.passCheck:
                    if (mPassCheck.isChecked()) { // 记住密码时，同时勾选记住账号
                        mAccountCheck.setChecked(true);
                    }
                    break;
                case R.id.accountCheckBox:
                    mAccountCheck.setChecked(!mAccountCheck.isChecked());
                    break;
                case R.id.modifypw:
                    // Any dialog already shown under this tag is removed first, so only one copy
                    // is visible. The transaction is added to the back stack, so Back pops it.
                    FragmentTransaction ft = getChildFragmentManager()
                            .beginTransaction();
                    Fragment prev = getChildFragmentManager()
                            .findFragmentByTag("ModifyPasswordDialogFragment");
                    if (prev != null) {
                        ft.remove(prev);
                    }
                    ft.addToBackStack(null);
                    // Passing this fragment lets the dialog run ModifyPasswordTask here, so
                    // onPreExecute and onPostExecute below handle its feedback.
                    ModifyPasswordDialogFragment.newInstance(
                            SystemSetFragment.this).show(ft,
                            "ModifyPasswordDialogFragment");
                    break;
                case R.id.help:
                    helpService.doHelp(getSherlockActivity());
                    break;
                case R.id.advice: {
                    Intent intent = new Intent(getActivity(),
                            AdviceActivity.class);
                    getBaseActivity().startActivity(intent);
                }
                break;
                case R.id.recommend: {

                    OnekeyShare oks = new OnekeyShare();
                    oks.disableSSOWhenAuthorize();
                    // The same download URL is used as the title link and is placed into the
                    // formatted share text together with the app name.
                    String url = getString(R.string.downloadUrl);
                    // 分享时Notification的图标和文字
                    oks.setNotification(R.drawable.ic_launcher,
                            getString(R.string.app_name));
                    // title标题
                    oks.setTitle(getString(R.string.app_name));
                    // titleUrl是标题的网络链接
                    oks.setTitleUrl(url);
                    // text是分享文本
                    oks.setText(String.format(
                            getString(R.string.recommendContentFormat),
                            getString(R.string.app_name), url));

                    // 自定义分享内容的回调
                    oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());

                    // 启动分享GUI
                    oks.show(getBaseActivity());
                }
                break;
                case R.id.securityLogin: {
                    Intent intent = new Intent(getBaseActivity(),
                            CaptureActivity.class);
                    // The request is started from the fragment, so the result is delivered to this
                    // fragment's onActivityResult with REQUEST_FOR_UID.
                    startActivityForResult(intent, REQUEST_FOR_UID);
                }break;
                default:
                    break;
            }
        }
    };

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, and data is then expected to carry a "ddns" string, which
        // becomes the task's "url" parameter.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_FOR_UID:
                    String url = data.getStringExtra("ddns");
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("url", url);
                    runTask(SecurityLoginTask.class, params);
                    break;
            }
        }
    }

    /**
     * Converts every box to "1" or "0", stores the values on the user, and saves them through
     * saveSet. For example, if the old show-shared value was "0" and the box is now checked, cur
     * becomes "1", the refresh broadcast is sent, and old becomes "1"; the next save with the same
     * state sends nothing.
     */
    private void saveUser() {

        String curShowSharedDevice = "0";

        if (mShowSharedDevice.isChecked()) {
            curShowSharedDevice = "1";
        }
        user.setCheckAccount(mAccountCheck.isChecked() ? "1" : "0");
        user.setCheckPassword(mPassCheck.isChecked() ? "1" : "0");
        user.setCheckAccountAuto(mAutoLoginCheck.isChecked() ? "1" : "0");
        user.setShowShare(curShowSharedDevice);
        user.setShowTime(mShowVideoTime.isChecked() ? "1" : "0");

        user.saveSet(getBaseActivity());

        if (!oldShowSharedDevice.equals(curShowSharedDevice)) {
            oldShowSharedDevice = curShowSharedDevice;
            // The stored old value is updated even when the broadcast is skipped because the
            // activity is finishing.
            if (!getActivity().isFinishing())
                getActivity().sendBroadcast(
                        new Intent("com.seldeno.homeca.intent.refresh.videolist"));
        }

    }

    /**
     * Saving on pause covers leaving the activity; setUserVisibleHint covers the page being hidden
     * while the activity stays resumed.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveUser();
    }

    /**
     * 修改密码对话框
     */
    public static class ModifyPasswordDialogFragment extends
            SherlockDialogFragment {
        public static final String TAG = "ModifyPasswordDialogFragment";
        private TextView mPassword;
        private TextView mRePassword;
        private View mOk;

        private BaseFragment mBaseFragment;

        /**
         * On OK the password must be at least six characters and match the confirmation; otherwise
         * a toast appears and the dialog stays open. For example, "abc12" has length 5 and fails
         * the first check. A valid password runs ModifyPasswordTask on the stored fragment, or on
         * the parent fragment when none is stored, since the dialog is shown through
         * SystemSetFragment's child manager.
         */
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.btcancel:
                        dismiss();
                        break;
                    case R.id.btok:
                        String pw = mPassword.getText().toString();
                        String repw = mRePassword.getText().toString();
                        if (TextUtils.isEmpty(pw) || pw.length() < 6) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.err_modifypw_minlength),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        if (!repw.equals(pw)) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.err_modifypw_diff),
                                    Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("newPassword", pw);
                        BaseFragment target = mBaseFragment != null ? mBaseFragment
                                : (BaseFragment) getParentFragment();
                        target.runTask(ModifyPasswordTask.class, params);
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };


        /**
         * The target fragment is kept in a plain field, not in arguments, so it is lost if the
         * system recreates the dialog, and the listener then falls back to getParentFragment.
         */
        public static ModifyPasswordDialogFragment newInstance(
                BaseFragment baseFragment) {

            ModifyPasswordDialogFragment newFragment = new ModifyPasswordDialogFragment();
            newFragment.setmBaseFragment(baseFragment);
            return newFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // STYLE_NO_FRAME leaves framing to the layout while keeping the current theme.
            setStyle(STYLE_NO_FRAME, getTheme());
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.modifypassword, container, false);

            v.findViewById(R.id.btcancel).setOnClickListener(listener);
            mOk = v.findViewById(R.id.btok);
            mOk.setOnClickListener(listener);
            mPassword = (TextView) v.findViewById(R.id.newpassword);
            mRePassword = (TextView) v.findViewById(R.id.repassword);

            mRePassword
                    .setOnEditorActionListener(new HideKeyboardListener());

            return v;
        }

        public BaseFragment getmBaseFragment() {
            return mBaseFragment;
        }

        public void setmBaseFragment(BaseFragment mBaseFragment) {
            this.mBaseFragment = mBaseFragment;
        }
    }

    /**
     * Password and security-login tasks get their own progress text; any other task uses the base
     * behaviour.
     */
    @Override
    public void onPreExecute(BaseTask task) {
        if (task instanceof ModifyPasswordTask) {
            getFeedBack().start(getString(R.string.modifyPasswordTaskPre));
        } else if (task instanceof SecurityLoginTask) {
            getFeedBack().start(getString(R.string.securityLogin));
        } else {
            super.onPreExecute(task);
        }
    }

    @Override
    public void onPostExecute(BaseTask task, Bundle result) {
        // The base handling runs first; the result is read only while the fragment is still
        // attached to an activity.
        super.onPostExecute(task, result);

        if (getBaseActivity() != null) {
            TaskResult taskResult = (TaskResult) result
                    .getSerializable("RESULT");

            switch (taskResult) {
                case OK:
                    // Only a successful password change shows a success message here; other tasks
                    // and results get nothing extra from this switch.
                    if (task instanceof ModifyPasswordTask) {
                        getFeedBack().success(
                                getString(R.string.modifyPasswordTaskPostSucceed));
                    }
                    break;

                default:
                    break;
            }
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            needCheck = true;
        } else if (needCheck) {
            needCheck = false;
            saveUser();
        }
    }

    /**
     * The guide is shown only when the help row is visible. The fragment view's window x-position
     * is passed negated as the offset, so a view at x=720 gives Point(-720, 0).
     */
    @Override
    protected void runOnceImpl() {
        super.runOnceImpl();

        if (helpService.hasHelp(getBaseActivity())) {
            int[] p = new int[2];
            getView().getLocationInWindow(p);
            GuideHelper.showGuide(getActivity(), new int[]{R.id.help},
                    new int[]{R.drawable.helpphoneguide},
                    new GuideHelper.HelpPosition[]{GuideHelper.HelpPosition.BOTTOM},
                    new Point(-p[0], 0));
        }
    }

}
