/*
 * Screen for a device's sign-in push settings: on/off state, push time, push type and which users
 * receive pushes. loadPushSettings fetches the rule, the device's users and the current push items
 * in that order. It stops at the first non-zero code and reports it through onSaveResult; when all
 * three calls succeed, it stores the data and buildForm lays out the form on the UI thread. The
 * save menu item stays hidden until the form reports a change, and savePushSettings sends the
 * state first and the push settings only if that succeeded.
 */
package com.seldeno.homeca.common.ui;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.SigninPushItems2;
import com.seldeno.homeca.common.bean.SigninPushSet2;
import com.seldeno.homeca.common.bean.SigninPushUser;
import com.seldeno.homeca.common.bean.SigninUser;
import com.seldeno.homeca.common.bean.SigninUsers;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.valratix.quickform.element.QActionElement;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.DateHelper;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.DateTimeWheelPanType;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

import unnamed.FaceServerApi;
import com.seldeno.homeca.common.module.QRootElementCreator;
import unnamed.ToastUtil;

@EActivity(R.layout.simple_listview)
@OptionsMenu(R.menu.menu_save)
public class SigninPushAddActivity
    extends BaseActivity
{

    @App
    HomecaApplication app;
    @Extra
    String deviceId;
    @OptionsMenuItem
    MenuItem saveMenuItem;
    @ViewById
    ListView listview;
    @StringArrayRes
    String[] pushTypeLabels;
    @StringArrayRes
    String[] stateLabels;
    @StringArrayRes
    String[] userLabels;
    SigninPushSet2 pushSettings;
    SigninPushItems2 pushItems;
    List<SigninUser> users;
    User currentUser;
    /**
     * Set from the push rule: 1 means enabled, and any other value means disabled.
     */
    boolean pushEnabled = false;
    QRootElement rootElement = QRootElementCreator.createRoot();
    QuickFormHelper formHelper = new QuickFormHelper();

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Hidden at start; buildForm's value observer shows it once anything changes, and a
        // successful save hides it again.
        saveMenuItem.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Background
    void loadPushSettings() {
        ServiceResult2<Integer> r1 = FaceServerApi.getpushrule(deviceId, currentUser.getUsername());
        if (r1.getCode() == 0) {
            ServiceResult2<SigninUsers> r2 = FaceServerApi.getAllUserInfo(deviceId);
            if (r2.getCode() == 0) {
                ServiceResult2<SigninPushItems2> r3 = FaceServerApi.getTrapRecordPush2(deviceId, currentUser.getUsername());
                if (r3.getCode() == 0) {
                    // The fields are set only after all three calls succeeded, so buildForm works
                    // with a complete set of data from one load.
                    pushEnabled = r1.getData() == 1?true:false;
                    users = r2.getData().getUserInfo();
                    pushItems = r3.getData();
                    buildForm();
                    return;
                }
                onSaveResult(r3.getCode());
                return;
            }
            onSaveResult(r2.getCode());
            return;
        }
        onSaveResult(r1.getCode());
    }

    @UiThread
    void buildForm() {
        dismissProgress();
        // Sections are cleared first so that a repeated load rebuilds the form instead of
        // appending to it.
        rootElement.removeAllSections();
        QSection section = new QSection();
        rootElement.addSection(section);
        {
            QBooleanElement e = new QBooleanElement(getString(R.string.signin_push_state), pushEnabled);
            e.setKey("state");
            e.setLabels(stateLabels);
            section.addElement(e);
        }
        {
            Date value = null;
            // An empty or missing time leaves the picker empty; otherwise the text is parsed with
            // the pattern HH:mm, so "08:30" gives 8:30. allowEmpty lets the user clear the time
            // again.
            if (!TextUtils.isEmpty(pushItems.getPushTime())) {
                value = DateHelper.dateFromString(pushItems.getPushTime(), "HH:mm");
            }
            QDateTimePickerElement e = new QDateTimePickerElement(getString(R.string.signin_push_time), DateTimeWheelPanType.Time, value);
            section.addElement(e);
            e.setKey("time");
            e.setAllowEmpty(true);
        }

        {
            // One type is shown for all recipients, taken from the first push user; when there are
            // no push users it starts at 0.
            int typeCode = 0;
            if (pushItems.getPushUsers() != null && pushItems.getPushUsers().size() > 0) {
                typeCode = pushItems.getPushUsers().get(0).getPushType();
            }
            QActionElement e = new QActionElement(getString(R.string.signin_push_type), pushTypeLabels, typeCode, true);
            section.addElement(e);
            e.setKey("type");
        }
        {
            QSection section2 = new QSection(" ");
            section2.setKey("users");
            rootElement.addSection(section2);
            // Each device user becomes a toggle in the second section, matched against the push
            // users by user id; these toggles carry no key and are titled with the user name.
            for (SigninUser user : users) {
                // checked when the user is already one of the push recipients
                boolean v = false;
                if (pushItems.getPushUsers() != null && pushItems.getPushUsers().size() > 0) {
                    for (SigninPushUser user2 : pushItems.getPushUsers()) {
                        if (user.getUserId() == user2.getUserId()) {
                            v = true;
                            break;
                        }
                    }
                }
                QBooleanElement e = new QBooleanElement(user.getUserName(), v);
                e.setLabels(userLabels);
                section2.addElement(e);
            }
        }
        // The observer is attached after the form is filled, so building the form does not reveal
        // the save item; any later change shows it.
        formHelper.refreshListView();
        rootElement.setValueObserver(new IValueObserver() {
            @Override
            public void valueChanged(QElement element) {
                saveMenuItem.setVisible(true);
            }
        });
    }

    @Background
    void savePushSettings() {
        // The state toggle's value must be a Boolean for the cast to succeed.
        QElement pushRule = rootElement.elementWithKey("state");
        ServiceResult2<String> result = FaceServerApi.setpushrule(deviceId, currentUser.getUsername(), (Boolean) pushRule.getValue());
        // The second request runs only when the first returned 0. Otherwise the first result's
        // code is reported, so a failed rule update skips the push settings.
        onSaveResult((result.getCode() == 0 ? FaceServerApi.setTrapRecordPushV2(deviceId, currentUser.getUsername(), pushSettings) : result).getCode());
    }

    @UiThread
    void onSaveResult(int code) {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        ToastUtil.makeText(this, (code == 0?R.string.op_succeed:R.string.op_failed), Toast.LENGTH_SHORT).show();
        // Success hides the save item until the next change; on failure it stays visible so the
        // user can retry.
        if (code == 0) {
            saveMenuItem.setVisible(false);
        }
    }

}
