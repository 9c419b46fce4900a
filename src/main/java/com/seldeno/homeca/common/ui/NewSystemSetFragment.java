/*
 * Builds and runs the app's settings screen as a QuickForm list backed by one rebuilt section of
 * rows. afterInject loads the current user, the help service and the push client IDs, then
 * initSetting fills the form. afterViews binds that form to the list view. runOnceImpl later shows
 * the help guide and, when a push channel exists, fetches the push state. Slow web calls run in
 * @Background methods that hand their results to @UiThread methods, which skip work once the
 * fragment is no longer added. Task-based actions go through runTask, and onPreExecute and
 * onPostExecute report their progress through the shared feedback view.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ClientPush;
import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.common.bean.TransfigurationParam;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.QRootElementCreator;
import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.ModifyPasswordTask;
import com.seldeno.homeca.common.newtask.SecurityLoginTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.IHelpService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.GsonHelper;
import com.seldeno.homeca.common.util.GuideHelper;
import unnamed.HideKeyboardListener;
import com.google.gson.Gson;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.IQLongClickAction;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import unnamed.BroadcastManager;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The simple_listview layout provides the list that the form rows are drawn into.
 */
@EFragment(R.layout.simple_listview)
public class NewSystemSetFragment extends BaseFragment {

    /**
     * Injected by view ID, so it is only usable after views are bound, which is why the form is
     * attached in afterViews and not in afterInject.
     */
    @ViewById ListView listview;

    /**
     * Holds the form model. Rows given a key, "onlinehelp" and "push_open", are found again later
     * through elementWithKey.
     */
    QRootElement rootElement = QRootElementCreator.createRoot();

    QuickFormHelper quickFormHelper = new QuickFormHelper();

    private User user;

    /**
     * Carries the push channel, user and app IDs read from account storage. It is sent as JSON to
     * both push web-service calls, and its push flag is set before each update.
     */
    ClientPush cp;
    ServiceForAccount serviceForAccount;

    /**
     * helpService must be assigned before initSetting runs, because initSetting calls hasHelp on
     * it.
     */
    @AfterInject
    void afterInject() {
        user = HomecaApplication.instance.getCurrentUser();
        helpService = HomecaApplication.instance.getAgentFactory().getHelpService();
        serviceForAccount = new ServiceForAccount(getActivity());
        cp = new ClientPush();
        // When channel_id is stored empty, the push row is never added and runOnceImpl skips the
        // push fetch.
        cp.setPushChannelId(serviceForAccount.getValueByKey("channel_id"));
        cp.setPushUserId(serviceForAccount.getValueByKey("user_id"));
        cp.setAppId(serviceForAccount.getValueByKey("app_id"));
        initSetting();
    }


    /**
     * Runs off the UI thread. It builds the request from the current user's agent ID, username and
     * Wi-Fi MAC, then passes the service result to transfigrationResult on the UI thread.
     */
    @Background
    void transfigurationAsyn() {
        IAgentWebService agentWebService = new Agent(user.getAgentid()).getAgentFactory().getAgentWebService();
        TransfigurationParam param = new TransfigurationParam();
        param.setAgentid(user.getAgentid());
        param.setUsercelid(user.getUsername());
        param.setMac(user.getWifiMac());
        ServiceResult sr = agentWebService.transfiguration(param);
        transfigrationResult(sr);
    }

    void initSetting() {

        QSection section = new QSection();
        // Clearing first means a repeat call replaces the rows instead of appending duplicates.
        rootElement.removeAllSections();
        rootElement.addSection(section);

        // The help row exists only when the help service reports help. Its key lets runOnceImpl
        // find the row's view for the guide overlay.
        if (helpService.hasHelp(getBaseActivity())) {
            QLabelElement labelElement = new QLabelElement(getString(R.string.onlinehelp), "");
            labelElement.setKey("onlinehelp");
            section.addElement(labelElement);
            labelElement.setAction(new IQAction() {

                @Override
                public void onAction(QElement element, QViewItem viewItem) {
                    helpService.doHelp(getSherlockActivity());
                }
            });
            // A long press shows a toast whose content is an image view holding the logo.
            labelElement.setLongClickAction(new IQLongClickAction() {
                @Override
                public void onLongClickAction(QElement element, QViewItem viewItem) {
                    ImageView im= new ImageView(getBaseActivity().getApplicationContext());
                    im.setImageDrawable(getResources().getDrawable(R.drawable.logo2));
                    Toast to = new Toast(getBaseActivity());
                    to.setView(im);
                    to.show();
                }
            });
        }

        // The flag is stored as the string "1" or "0", and only "1" shows the switch as on.
        QBooleanElement booleanElement1 = new QBooleanElement(getString(R.string.passCheck), user.getCheckPassword().equals("1"));
        section.addElement(booleanElement1);
        booleanElement1.setValueObserver(new IValueObserver() {

            @Override
            public void valueChanged(QElement element) {
                boolean passCheck = (Boolean)element.getValue();
                // Each toggle updates the in-memory user and persists the same string under
                // "check_pass".
                user.setCheckPassword(passCheck ? "1" : "0");
                serviceForAccount.saveKeyValue("check_pass", user.getCheckPassword());
            }
        });

        QBooleanElement booleanElement2 = new QBooleanElement(getString(R.string.autoLoginCheck), user.getCheckAccountAuto().equals("1"));
        section.addElement(booleanElement2);
        booleanElement2.setValueObserver(new IValueObserver() {

            @Override
            public void valueChanged(QElement element) {
                boolean autoLoginCheck = (Boolean)element.getValue();
                user.setCheckAccountAuto(autoLoginCheck ? "1" : "0");
                // Persisted under "check_login_auto", using the same "1"/"0" encoding as the
                // password check.
                serviceForAccount.saveKeyValue("check_login_auto", user.getCheckAccountAuto());
            }
        });

        if (!TextUtils.isEmpty(cp.getPushChannelId())) {
            // Starts off and has no observer. afterRefreshPush sets the server's value and
            // attaches the observer, so toggling before the fetch finishes sends nothing.
            QBooleanElement booleanElement3 = new QBooleanElement(getString(R.string.push_open), false);
            section.addElement(booleanElement3);
            booleanElement3.setKey("push_open");
        }

        QLabelElement labelElement3 = new QLabelElement(getString(R.string.modifypw), "");
        section.addElement(labelElement3);
        labelElement3.setAction(new IQAction() {

            @Override
            public void onAction(QElement element, QViewItem viewItem) {

                // Any earlier dialog with the same tag is removed in the same transaction, so only
                // one password dialog is shown at a time. Adding to the back stack lets Back close
                // it.
                FragmentTransaction ft = getChildFragmentManager().beginTransaction();
                Fragment prev = getChildFragmentManager().findFragmentByTag(
                        ModifyPasswordDialogFragment.TAG);
                if (prev != null) {
                    ft.remove(prev);
                }
                ft.addToBackStack(null);
                // Passes this fragment so the dialog can start ModifyPasswordTask on it. That
                // task's progress and success text are handled in onPreExecute and onPostExecute
                // here.
                ModifyPasswordDialogFragment.newInstance(NewSystemSetFragment.this).show(ft,
                        ModifyPasswordDialogFragment.TAG);
            }
        });

        QLabelElement labelElement = new QLabelElement(getString(R.string.transfiguration), "");
        section.addElement(labelElement);
        labelElement.setAction(new IQAction() {

            @Override
            public void onAction(QElement element, QViewItem viewItem) {
                // Progress starts here and is ended by transfigrationResult on both success and
                // failure.
                getFeedBack().start(getString(R.string.submitloading));
                transfigurationAsyn();
            }
        });

        QLabelElement labelElement2 = new QLabelElement(getString(R.string.recommend), "");
        section.addElement(labelElement2);
        labelElement2.setAction(new IQAction() {

            @Override
            public void onAction(QElement element, QViewItem viewItem) {
                // The share text is the recommend format string filled with the app name and the
                // download URL. The same URL is also used as the title link.
                OnekeyShare oks = new OnekeyShare();
                oks.disableSSOWhenAuthorize();
                String url = getString(R.string.downloadUrl);
                oks.setNotification(R.drawable.ic_launcher, getString(R.string.app_name));
                oks.setTitle(getString(R.string.app_name));//name
                oks.setTitleUrl(url);//name's url
                oks.setText(String.format(getString(R.string.recommendContentFormat), getString(R.string.app_name), url));//desc content
                oks.setShareContentCustomizeCallback(new ShareContentCustomizeDemo());
                oks.show(getBaseActivity());
            }
        });

        // A long press on the recommend row opens the credential dialog in adminLogin.
        labelElement2.setLongClickAction(new IQLongClickAction() {
            @Override
            public void onLongClickAction(QElement element, QViewItem viewItem) {
                adminLogin();

            }
        });

        QLabelElement labelElement4 = new QLabelElement(getString(R.string.securityLogin), "");
        section.addElement(labelElement4);
        labelElement4.setAction(new IQAction() {

            @Override
            public void onAction(QElement element, QViewItem viewItem) {

                // The scan result comes back in onActivityResult under REQUEST_FOR_UID.
                Intent intent = new Intent(getBaseActivity(), CaptureActivity.class);
                startActivityForResult(intent, REQUEST_FOR_UID);

            }
        });
    }

    /**
     * Progress is always closed, and the toast chooses the OK or failure message. Only on OK is
     * the returned data saved under "Transfiguration" and a camera-list refresh scheduled.
     */
    @UiThread
    void transfigrationResult(ServiceResult sr) {
        // The background call can finish after the fragment is detached or removed, and then
        // nothing is shown.
        if (!isAdded()) return;
        getFeedBack().success();
        Toast.makeText(getActivity(),
                       sr.getResultCode() == TaskResult.OK ? R.string.transfigration_ok : R.string.op_failed, Toast.LENGTH_SHORT).show();
        if(sr.getResultCode() == TaskResult.OK)
        {
            serviceForAccount.saveKeyValue("Transfiguration", (String)sr.getReturnData());
            refreshCamera();
        }
    }

    /**
     * Runs on the UI thread 1000 ms after being called, then sends the refresh-video-list action
     * through BroadcastManager.
     */
    @UiThread(delay = 1000)
    void refreshCamera() {
        BroadcastManager.getInstance(HomecaApplication.instance).sendBroadcast(new Intent("com.seldeno.homeca.intent.refresh.videolist"));
    }


    // Hidden dialog that shows account and device details after a credential check
    private void adminLogin() {
        // The view is inflated once and captured, so the button handler reads the same text fields
        // the user typed into.
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.adminlogin, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.login)
                .setView(view)
                .setPositiveButton(R.string.done_action, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        EditText etName = (EditText) view.findViewById(R.id.al_name);
                        EditText edPw = (EditText) view.findViewById(R.id.al_pw);

                        // Both fields must match fixed strings exactly. Any other input shows the
                        // login error toast, and no details are shown.
                        if (etName.getText().toString().equals("ADMIN_NAME_PLACEHOLDER") && edPw.getText().toString().equals("ADMIN_PASSWORD_PLACEHOLDER")) {
                            StringBuilder sb = new StringBuilder();

                            //框加账户信息
                            User user = HomecaApplication.instance.getCurrentUser();
                            // The report lists the account first, then a device header, the
                            // personal camera count and one line per camera, each ending in
                            // "\r\n".
                            sb.append(getString(R.string.acc_info) + user.toString() + "\r\n");

                            //框加设备信息
                            List<CameraInfo> cameraInfoList = HomecaApplication.instance.getCameraInfoList(CameraInfo.CameraType.PERSONAL);
                            sb.append(getString(R.string.device_info) + "\r\n");
                            sb.append(getString(R.string.quantity) + cameraInfoList.size() + "\r\n");
                            for (CameraInfo cameraInfo : cameraInfoList) {
                                sb.append(cameraInfo.toString() + "\r\n");
                            }

                            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                                    .setMessage(sb.toString())
                                    .setPositiveButton(R.string.done_action, null);
                            // The details dialog opens from inside the first dialog's button
                            // handler, after that dialog closes on the click.
                            getBaseActivity().showDialog(builder);
                        } else {
                            Toast.makeText(getActivity().getApplicationContext(), R.string.loginerror5, Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setNegativeButton(R.string.cancel_action, null);
        getBaseActivity().showDialog(builder);
    }

    public static final int REQUEST_FOR_UID = 1;
    private IHelpService helpService;

    /**
     * Only RESULT_OK is handled. Case 1 is REQUEST_FOR_UID, whose "ddns" extra is passed to
     * SecurityLoginTask as "url".
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                    String url = data.getStringExtra("ddns");
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("url", url);
                    runTask(SecurityLoginTask.class, params);
                    break;


            }
        }
    }


    /**
     * The guide is offset by the negative window x position of this fragment's view, so it lines
     * up inside the fragment. It is skipped when the help row has no view item yet.
     */
    @Override
    protected void runOnceImpl() {
        super.runOnceImpl();
        if (helpService.hasHelp(getBaseActivity())) {
            int[] position = new int[2];
            getView().getLocationInWindow(position);
            QLabelElement labelElement = (QLabelElement)rootElement.elementWithKey("onlinehelp");
            View view = labelElement.getViewItem();
            if(view != null) {
                GuideHelper.showGuide(getActivity(), new View[] { view },
                                           new int[] { R.drawable.helpphoneguide },
                                           new GuideHelper.HelpPosition[] { GuideHelper.HelpPosition.BOTTOM },
                                           new Point(-position[0], 0));
            }
        }

        // Progress starts here and is closed in afterRefreshPush, whatever the fetch returns.
        if (!TextUtils.isEmpty(cp.getPushChannelId())) {
            getFeedBack().start(getString(R.string.fetching));
            refreshPush();
        }
    }

    /**
     * Sets custom progress text for password and security-login tasks. Any other task falls back
     * to the base behaviour.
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

    /**
     * Returns early when the activity is gone. Only a successful ModifyPasswordTask adds a success
     * message. Other results and tasks do nothing extra here.
     */
    @Override
    public void onPostExecute(BaseTask task, Bundle result) {
        super.onPostExecute(task, result);
        if (getBaseActivity() == null)
            return;
        TaskResult taskResult = (TaskResult)result.getSerializable("RESULT");
        switch (taskResult) {
            case OK:
                if (task instanceof ModifyPasswordTask) {
                    getFeedBack().success(getString(R.string.modifyPasswordTaskPostSucceed));
                }
                break;
            default:
                break;
        }
    }

    /**
     * The form model is already filled in afterInject, so binding here shows all rows at once.
     */
    @AfterViews
    void afterViews() {
        quickFormHelper.init(getActivity(), listview ,rootElement);
    }

    /**
     * Dialog that asks for a new password twice, validates it and starts ModifyPasswordTask on the
     * owning fragment.
     */
    public static class ModifyPasswordDialogFragment extends SherlockDialogFragment {

        public static final String TAG = "ModifyPasswordDialogFragment";
        private TextView mPassword;

        private TextView mRePassword;
        private View mOk;

        /**
         * The owning fragment is kept in a field. The click handler falls back to
         * getParentFragment when that field is null.
         */
        public static ModifyPasswordDialogFragment newInstance(BaseFragment baseFragment) {
            ModifyPasswordDialogFragment newFragment = new ModifyPasswordDialogFragment();
            newFragment.setmBaseFragment(baseFragment);
            return newFragment;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // STYLE_NO_FRAME lets the modifypassword layout draw the whole dialog.
            setStyle(DialogFragment.STYLE_NO_FRAME, getTheme());

        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View v = inflater.inflate(R.layout.modifypassword, container, false);
            View cancel = v.findViewById(R.id.btcancel);
            cancel.setOnClickListener(listener);
            mOk = v.findViewById(R.id.btok);
            mOk.setOnClickListener(listener);
            mPassword =  (TextView) v.findViewById(R.id.newpassword);
            mRePassword =  (TextView) v.findViewById(R.id.repassword);
            // HideKeyboardListener handles the editor action on the repeat field.
            mRePassword.setOnEditorActionListener(new HideKeyboardListener());
            return v;
        }


        /**
         * One listener serves both buttons and tells them apart by view ID.
         */
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                switch (arg0.getId()) {
                    case R.id.btok:
                        String pw = mPassword.getText().toString();
                        String repw = mRePassword.getText().toString();
                        // The password needs at least 6 characters. For example, "abc12" (length
                        // 5) is rejected. The break returns without dismissing, so the user can
                        // correct it.
                        if (TextUtils.isEmpty(pw)||pw.length()<6) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.err_modifypw_minlength), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        // A mismatch also keeps the dialog open. For example, "abc123" against
                        // "abc124" shows the difference error.
                        if (!repw.equals(pw)) {
                            Toast.makeText(getActivity(),
                                    getString(R.string.err_modifypw_diff), Toast.LENGTH_SHORT).show();
                            break;
                        }
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("newPassword", pw);
                        // The dialog is shown through the settings fragment's child manager, so
                        // its parent fragment is that settings fragment.
                        BaseFragment target = mBaseFragment != null ? mBaseFragment
                                : (BaseFragment) getParentFragment();
                        target.runTask(ModifyPasswordTask.class, params);
                        // Dismissed right after the task starts. Progress and the result are shown
                        // by the target fragment's task callbacks.
                        dismiss();
                        break;

                    case R.id.btcancel:
                        dismiss();
                        break;
                    default:
                        break;
                }
            }
        };

        private BaseFragment mBaseFragment;

        /**
         * @return the mBaseFragment
         */
        public BaseFragment getmBaseFragment() {
            return mBaseFragment;
        }

        /**
         * @param mBaseFragment the mBaseFragment to set
         */
        public void setmBaseFragment(BaseFragment mBaseFragment) {
            this.mBaseFragment = mBaseFragment;
        }
    }

    /**
     * Sends cp as JSON with command 17. Push is true only when Code is "0" and Content is 1, so
     * {"Code":"0","Content":1} gives true, and any other code or a JSON error gives false.
     */
    @Background
    void refreshPush() {
        boolean push = false;
        Command command = new Command();
        Gson gson = GsonHelper.getGson();
        String result = command.callAlarmWebService(17,
                gson.toJson(cp));
        try {
            JSONObject json = new JSONObject(result);
            if (json.getString("Code").equals("0")) {
                push = json.getInt("Content") ==1 ;
                afterRefreshPush(push);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        afterRefreshPush(push);
    }

    @UiThread
    void afterRefreshPush(boolean push) {
        // Skipped when detached or removed, because the form rows no longer belong to a visible
        // fragment.
        if (!isAdded()) return;
        getFeedBack().success();
        // The "push_open" row exists only when the channel ID is non-empty, which is the same
        // check that gates refreshPush in runOnceImpl.
        final QBooleanElement booleanElement = (QBooleanElement)rootElement.elementWithKey("push_open");
        booleanElement.setValue(push);
        booleanElement.refreshView();
        // The observer is attached after the fetched value is applied. Each later toggle starts
        // progress and sends the new state.
        booleanElement.setValueObserver(new IValueObserver() {

            @Override
            public void valueChanged(QElement element) {
                // The switch value is copied into cp before updatePush serializes cp.
                cp.setPush((Boolean)element.getValue());
                getFeedBack().start(getString(R.string.processing));
                updatePush();
            }
        });
    }

    /**
     * Sends cp with command 16. Success requires Code "0". The flag only reaches afterUpdatePush,
     * which closes progress either way.
     */
    @Background
    void updatePush() {
        boolean success = false;
        Command command = new Command();
        Gson gson = GsonHelper.getGson();
        String result = command.callAlarmWebService(16,
                gson.toJson(cp));
        try {
            JSONObject json = new JSONObject(result);
            if (json.getString("Code").equals("0")) {
                success = true;
                afterUpdatePush(success);
                return;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        afterUpdatePush(success);
    }

    @UiThread
    void afterUpdatePush(boolean success) {
        // Skips closing progress when the fragment was detached or removed while the call was
        // running.
        if (!isAdded()) return;
        getFeedBack().success();
    }
}
