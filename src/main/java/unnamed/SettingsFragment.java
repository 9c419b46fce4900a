/*
 * Builds the app's settings menu as a quick-form tree and hosts it next to a navigation drawer.
 * loadIfVisible fills settingsRoot with one section of top-level rows. The tools row swaps that
 * section for a submenu, and its back row calls loadIfVisible again. Server work such as disabling
 * the account, logging out and saving push settings runs in @Background methods. Those methods
 * report back through @UiThread methods, which check isAdded first. Results come back by request
 * code: 2 for the QR scan, 3 for the password dialog, 4 for the support-info dialog and 5 for the
 * disable confirmation.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.drawerlayout.widget.DrawerLayout;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.seldeno.homeca.common.module.QRootElementCreator;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ClientPush;
import com.seldeno.homeca.common.bean.GroupInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.IHelpService;
import com.seldeno.homeca.common.ui.ContactActivity_;
import com.seldeno.homeca.common.ui.PrivacyActivity_;
import com.seldeno.homeca.common.ui.VersionActivity_;
import com.seldeno.homeca.common.ui.WarningActivity_;
import com.google.gson.Gson;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.IQLongClickAction;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EFragment(R.layout.simple_listview)
public class SettingsFragment extends BaseFragment implements IPositiveButtonDialogListener, VodDialogFragment.ButtonListener {
    /**
     * Push preference uploaded by updatePushSetting. PushObserver sets its flag before each
     * upload, and showPushState compares the server outcome with it.
     */
    protected ClientPush clientPush;
    /**
     * State shown by the push switch. It seeds the switch when the tools menu is built and is
     * recomputed by showPushState.
     */
    boolean pushEnabled;
    /**
     * Set to true in onCreate when the fragment is recreated from saved state.
     */
    private boolean restoredState;
    /**
     * In-memory flag for a manual drawer opening. While it is false, setUp may open the drawer on
     * first start.
     */
    private boolean drawerLearned;
    private View drawerView;
    private DrawerLayout drawerLayout;
    private ActionBarDrawerToggle drawerToggle;

    @ViewById
    protected ListView listView;
    /**
     * Root of the form tree. Each menu rebuild clears its sections and adds a fresh one, and
     * showPushState looks elements up in it by key.
     */
    protected QRootElement settingsRoot = QRootElementCreator.createSettingRoot();
    protected QuickFormHelper formHelper = new QuickFormHelper();
    protected ActivityHelper keyValueStore;


    /**
     * 返回抽屉是否打开状态
     *
     * @return boolean
     */
    public boolean isDrawerOpen() {
        return (drawerLayout != null && drawerLayout.isDrawerOpen(drawerView));
    }

    /**
     * 打开抽屉
     */
    public void openDrawer() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(drawerView);
        }
    }

    /**
     * 关闭抽屉
     */
    public void closeDrawer() {
        if (drawerLayout != null) {
            drawerLayout.closeDrawer(drawerView);
        }
    }

    /**
     * 将ActionBarDrawerToggle与视图结合.
     *
     * @param fragmentId
     * @param drawerLayout
     */
    public void setUp(int fragmentId, DrawerLayout drawerLayout){
        // drawerView must be set before isDrawerOpen, openDrawer or closeDrawer are used, since
        // each passes it to the layout.
        drawerView = getActivity().findViewById(fragmentId);

        this.drawerLayout = drawerLayout;
        //阴影设置
        drawerLayout.setDrawerShadow(R.drawable.drawer_shadow, Gravity.START);

        //同步操作Drawer切换按钮
        ActionBar actionBar = getActionBar();
        // Shows the home button so the toggle can react to taps on it in onOptionsItemSelected.
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // first_drawer defaults to true, so only the first setUp on a fresh install opens the
        // drawer automatically. The preference is written false right after that opening.
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());

        //第一次启动
        boolean isFirstLearned = sp.getBoolean("first_drawer", true);

        drawerToggle = new ActionBarDrawerToggle(getActivity(), drawerLayout, R.string.navigation_drawer_open,R.string.navigation_drawer_close) {
            @Override
            public final void onDrawerClosed(View view) {
                super.onDrawerClosed(view);

                // Drawer callbacks can arrive after the fragment is detached, when getActivity
                // would be null, so they return early.
                if (!isAdded()) {
                    return;
                }
                getActivity().supportInvalidateOptionsMenu();
            }

            @Override
            public final void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
                if (!isAdded()) {
                    return;
                }

                if (!drawerLearned) {
                    // The user manually opened the drawer; store this flag to prevent auto-showing the
                    // navigation drawer automatically in the future.
                    drawerLearned = true;
                    // The in-memory flag is set first so later openings skip this commit.
                    // navigation_drawer_learned is a different key from the first_drawer checked
                    // below.
                    PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putBoolean("navigation_drawer_learned", true).commit();
                }
                getActivity().supportInvalidateOptionsMenu();
            }
        };
        // If the user hasn't 'learned' about the drawer, open it to introduce them to the drawer.
        if (!drawerLearned && isFirstLearned) {
            this.drawerLayout.openDrawer(drawerView);
            // Remember that the user has seen the drawer.
            sp.edit().putBoolean("first_drawer", false).commit();
        }

        // Posting delays syncState until after this setup pass, so the toggle icon reflects the
        // final drawer state, including the automatic opening above.
        this.drawerLayout.post(new Runnable() {
            @Override
            public void run() {
                drawerToggle.syncState();
            }
        });

        // Registers the toggle so its overridden open and close callbacks run.
        this.drawerLayout.setDrawerListener(drawerToggle);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig){
        super.onConfigurationChanged(newConfig);
        // drawerToggle is assigned in setUp, so setUp must have run before any configuration
        // change reaches this method.
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        //如果抽屉是开着的，显示应用程序的名字就够了
        if (drawerLayout != null && isDrawerOpen()) {
            getActionBar().setDisplayShowTitleEnabled(true);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toggle consumes home-button taps to open or close the drawer; other items fall
        // through to the base class. Like onConfigurationChanged, this needs setUp to have run.
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * 获取当前的ActionBar
     */
    private ActionBar getActionBar(){
        // Assumes the host is an AppCompatActivity; any other activity makes the cast throw.
        return ((AppCompatActivity)getActivity()).getSupportActionBar();
    }


    GroupInfo groupInfo = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the fragment is being recreated rather than created fresh.
        if (savedInstanceState != null) {
            restoredState = true;
        }
    }

    /**
     * Rebuilds the top-level menu: it clears settingsRoot and adds one new section whose rows
     * appear in the order added below. It does not redraw the list; BackAction calls
     * refreshListView right after it.
     */
    protected final void loadIfVisible() {

        QSection section = new QSection();
        settingsRoot.removeAllSections();
        settingsRoot.addSection(section);


        // The help row appears only when the help service reports help for this activity.
        if (helpService.hasHelp(getBaseActivity())) {
            QLabelElement help = new QLabelElement(getString(R.string.onlinehelp), "");
            help.setKey("onlinehelp");
            section.addElement(help);
            help.setAction(new IQAction() {
                @Override
                public void onAction(QElement element, QViewItem qView) {
                    helpService.doHelp(getBaseActivity());
                }
            });
            help.setLongClickAction(new IQLongClickAction() {
                @Override
                public void onLongClickAction(QElement element, QViewItem qView) {
                    // A long press on the help row shows a toast whose view is just the logo
                    // image.
                    ImageView imageView = new ImageView(getBaseActivity().getApplicationContext());
                    imageView.setImageDrawable(getResources().getDrawable(R.drawable.logo2));
                    Toast toast = new Toast(getBaseActivity());
                    toast.setView(imageView);
                    toast.show();
                }
            });
        }

        QLabelElement group = new QLabelElement(getString(R.string.group_info), "");

        QLabelElement tools = new QLabelElement(getString(R.string.tools), "");
        section.addElement(tools);
        // Tapping tools replaces the whole section model with the submenu built here; its back row
        // returns through BackAction.
        tools.setAction(new IQAction() {
            public void onAction(QElement qElement, QViewItem qViewItem) {
                final QSection section = new QSection();
                settingsRoot.removeAllSections();
                settingsRoot.addSection(section);

                QLabelElement back = new QLabelElement(getString(R.string.back), "");
                section.addElement(back);
                back.setAction(new BackAction(SettingsFragment.this));

                // The switch shows on unless the stored netdata_limit value is exactly "0".
                // NetdataLimitObserver writes "1" or "0" on each toggle.
                QBooleanElement nodata_limit = new QBooleanElement(getString(R.string.netdata_limit), !keyValueStore.getValueByKey("netdata_limit").equals("0") ? true : false);
                section.addElement(nodata_limit);
                nodata_limit.setValueObserver(new NetdataLimitObserver(SettingsFragment.this));


                // not added to the section
                QBooleanElement pushopen = new QBooleanElement(getString(R.string.push_open), pushEnabled);
                // This key lets showPushState find the switch through settingsRoot.elementWithKey.
                pushopen.setKey("push_open");
                pushopen.setValueObserver(new PushObserver(SettingsFragment.this));



                QLabelElement modifyPw = new QLabelElement(getString(R.string.modifypw), "");
                section.addElement(modifyPw);
                modifyPw.setAction(new ModifyPasswordAction(SettingsFragment.this));

                QLabelElement securityLogin = new QLabelElement(getString(R.string.securityLogin), "");
                section.addElement(securityLogin);
                securityLogin.setAction(new ScanAction(SettingsFragment.this));

                QLabelElement wifiSet = new QLabelElement(getString(R.string.newwifi), "");
                section.addElement(wifiSet);
                wifiSet.setAction(new NewWifiAction(SettingsFragment.this));

                // The section model was swapped, so the list must be redrawn for the submenu to
                // appear.
                formHelper.refreshListView();

            }
        });

        QLabelElement version = new QLabelElement(getString(R.string.activity_version), "");
        section.addElement(version);
        version.setAction(new IQAction() {
            @Override
            public void onAction(QElement qElement, QViewItem qViewItem) {
                VersionActivity_.intent(getBaseActivity()).start();
            }
        });

        QLabelElement contact = new QLabelElement(getString(R.string.activity_contact), "");
        section.addElement(contact);
        contact.setAction(new IQAction() {
            @Override
            public void onAction(QElement qElement, QViewItem qViewItem) {
                ContactActivity_.intent(getBaseActivity()).start();
            }
        });

        QLabelElement privacy = new QLabelElement(getString(R.string.privacy), "");
        section.addElement(privacy);
        privacy.setAction(new IQAction() {
            @Override
            public void onAction(QElement qElement, QViewItem qViewItem) {
                PrivacyActivity_.intent(getBaseActivity()).start();
            }
        });

        QLabelElement service = new QLabelElement(getString(R.string.service), "");
        section.addElement(service);
        service.setAction(new IQAction() {
            @Override
            public void onAction(QElement qElement, QViewItem qViewItem) {
                // Opens the same document screen as the privacy row, but with the service URL and
                // title.
                PrivacyActivity_.intent(getBaseActivity()).url(AppUrls.serviceUrl).title(getString(R.string.service)).start();
            }
        });

        QLabelElement warning = new QLabelElement(getString(R.string.warning_menu), "");
        section.addElement(warning);
        warning.setAction(new IQAction() {
            @Override
            public void onAction(QElement qElement, QViewItem qViewItem) {
                WarningActivity_.intent(getBaseActivity()).start();
            }
        });

        QLabelElement disableaccount = new QLabelElement(getString(R.string.disableaccount), "");
        section.addElement(disableaccount);
        disableaccount.setAction(new IQAction() {
            @Override
            public void onAction(QElement qElement, QViewItem qViewItem) {
                // The confirmation's agree callback shows progress and starts disableAccount2,
                // which ends in showDisableResult dismissing it.
                DisableAccountFragment.DisableListener listener = new DisableAccountFragment.DisableListener() {
                    @Override
                    public void privacyFragmentPositive() {
                        getBaseActivity().showProgress(getString(R.string.processing));
                        disableAccount2();
                    }
                };
                DisableAccountFragment.show(getBaseActivity(), listener);
            }
        });

        QButtonElement logoutAction = new QButtonElement(getString(R.string.logout));
        section.addElement(logoutAction);
        logoutAction.setAction(new IQAction() {
            @Override
            public void onAction(QElement qElement, QViewItem qViewItem) {
                // Logging out runs the same path used after a successful account disable.
                logout();
            }
        });
    }

    protected IHelpService helpService;
    protected User user;

    /**
     * Runs off the UI thread. It builds an Agent for the user's agent id, calls the disableAccount
     * web service and passes the int result to showDisableResult.
     */
    @Background
    public void disableAccount2() {
        int result = new Agent(user.getAgentid()).getAgentFactory().getAgentWebService().disableAccount(user);
        showDisableResult(result);
    }

    @UiThread
    public void showDisableResult(int result) {
        // The background result may arrive after the fragment has left its activity, so nothing is
        // touched then.
        if (!isAdded()) return;

        getBaseActivity().dismissProgress();
        // Only a result of 1 counts as success. Any other value shows the failure toast, and the
        // user stays logged in.
        ToastUtil.makeText(getActivity(), result == 1 ? R.string.op_succeed : R.string.op_failed, Toast.LENGTH_SHORT).show();
        if (result == 1) {
            logout();
        }
    }


    /**
     * pushLogout runs in the background, so the local logout below does not wait for it. Login
     * type "3" is stored both in the key-value store and on the user before the activity logs out.
     */
    final void logout() {

        pushLogout();

        keyValueStore.saveKeyValue("login_type", "3");
        user.setLoginType("3");
        getBaseActivity().logOut();
    }

    @Background
    public void pushLogout() {
        // Unregisters push through ServerApi with the application instance, then reports the
        // logout to the agent web service; neither result is checked.
        ServerApi serverApi = new ServerApi();
        serverApi.pushLogout(HomecaApplication.instance);
        new Agent(user.getAgentid()).getAgentFactory().getAgentWebService().logout(user);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. Only request code 2, the QR scan started by ScanAction,
        // is handled.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 2:
                    //处理扫描结果
                    String scanResult = data.getStringExtra("ddns");
                    // The scanned "ddns" string becomes the url parameter of SecurityLoginTask.
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("url", scanResult);
                    runTask(SecurityLoginTask.class, params);
                    break;
            }
        }
    }


    @Override
    public void onPreExecute(BaseTask task) {
        // Password change and security login show their own progress text; other tasks use the
        // base behaviour.
        if (task instanceof ChangePasswordTask) {
            getBaseActivity().showProgress(getString(R.string.modifyPasswordTaskPre));
        } else if (task instanceof SecurityLoginTask) {
            getBaseActivity().showProgress(getString(R.string.securityLogin));
        } else
            super.onPreExecute(task);
    }

    @Override
    public void onPostExecute(BaseTask task, Bundle result) {
        super.onPostExecute(task, result);
        // Returns when there is no activity. Otherwise the TaskResult decides the outcome, and
        // only a successful password change shows a toast.
        if (getBaseActivity() == null)
            return;
        // The bundle must hold a TaskResult under "RESULT"; switching on a null enum would throw.
        TaskResult r = (TaskResult) result.getSerializable("RESULT");
        switch (r) {
            case OK:
                if (task instanceof ChangePasswordTask) {
                    getBaseActivity().showToast(R.string.modifysucc);
                }
                break;
            default:
                break;
        }
    }

    @Background
    public void updatePushSetting() {
        // Serialises clientPush to JSON with the shared Gson and sends it with 16 as the call's
        // first argument. A reply whose Code field is "0" counts as success.
        Gson gson = GsonHelper.getGson();
        ServerApi api = new ServerApi();
        boolean success = false;
        String result = api.callAlarmWebService(16, gson.toJson(clientPush));
        try {
            JSONObject object = new JSONObject(result);
            success = object.getString("Code").equals("0");
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
        showPushState(success);
    }

    @UiThread
    public void showPushState(boolean v) {
        if (!isAdded()) return;
        // pushEnabled becomes the requested state on success and its opposite on failure. For
        // example, requesting on (isPush true) gives true on success and false on failure.
        // Requesting off gives false on success and true on failure.
        pushEnabled = v == clientPush.isPush();
        getBaseActivity().dismissProgress();
        QBooleanElement pushopen = (QBooleanElement) settingsRoot.elementWithKey("push_open");
        // The switch is updated only when settingsRoot currently holds an element keyed push_open.
        if (pushopen != null) {
            pushopen.setPureValue(pushEnabled);
            pushopen.refreshView();
        }
    }

    @Override
    public boolean onPositiveButtonClicked(int requestCode, View v) {
        if (requestCode == 3) {
            final EditText newPw = (EditText) v.findViewById(R.id.editNewPwd);
            final EditText newPw2 = (EditText) v.findViewById(R.id.editRePwd);
            String userInputPw1st = newPw.getText().toString();
            String userInputPw2nd = newPw2.getText().toString();
            // An empty first field is rejected before the comparison, so two empty fields never
            // reach the task.
            if (TextUtils.isEmpty(userInputPw1st) || userInputPw1st.length() <= 0) {
                ToastUtil.makeText(getActivity(), getString(R.string.verify_password_null_tip), Toast.LENGTH_SHORT).show();
                return true;
            } else if (!userInputPw2nd.equals(userInputPw1st)) {
                ToastUtil.makeText(getActivity(), getString(R.string.err_modifypw_diff), Toast.LENGTH_SHORT).show();
                return true;
            }

            // Only the first field's text is sent, as newPassword. onPreExecute shows the progress
            // and onPostExecute shows the success toast.
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("newPassword", userInputPw1st);
            runTask(ChangePasswordTask.class, params);
        } else if (requestCode == 4) {
            final EditText encodeString = (EditText) v.findViewById(R.id.editUser);
            final EditText encodeString2 = (EditText) v.findViewById(R.id.editPassword);
            String encode1st = encodeString.getText().toString();
            String encode2nd = encodeString2.getText().toString();

            // Both fields must equal the homeca.support.user and homeca.support.password system
            // properties; any mismatch shows an error toast.
            if (encode1st.equals(System.getProperty("homeca.support.user")) && encode2nd.equals(System.getProperty("homeca.support.password"))) {
            } else {
                ToastUtil.makeText(getActivity().getApplicationContext(), R.string.loginerror5, Toast.LENGTH_SHORT).show();
                return true;
            }

            // Builds a report with lines separated by CR-LF: account info from the current user's
            // toString, then the device count, then one line per personal camera. The report is
            // shown in a simple dialog.
            StringBuilder builder = new StringBuilder();
            User user = HomecaApplication.instance.getCurrentUser();
            builder.append(this.getString(R.string.acc_info) + user.toString() + "\r\n");
            List<CameraInfo> cameraInfoList = HomecaApplication.instance.getCameraInfoList(CameraInfo.CameraType.PERSONAL);
            builder.append(getString(R.string.device_info) + "\r\n");
            builder.append(getString(R.string.quantity) + cameraInfoList.size() + "\r\n");
            for (CameraInfo cameraInfo : cameraInfoList) {
                builder.append(cameraInfo.toString() + "\r\n");
            }
            SimpleDialogFragment.createBuilder(getContext(), getFragmentManagerAuto()).setTitle(R.string.app_tip).setMessage(builder.toString()).setPositiveButtonText(R.string.done_action).show();
        }
        return false;
    }

    @Override
    public void onPositiveButtonClicked(int requestCode) {
        // Request code 5 starts the same disable flow as the DisableAccountFragment callback in
        // loadIfVisible.
        if (requestCode == 5) {
            getBaseActivity().showProgress(getString(R.string.processing));
            disableAccount2();
        }
    }

    @Override
    public boolean onNegativeButtonClicked(int requestCode, View v) {
        // Negative buttons need no handling; false is returned for every request code.
        return false;
    }



}
