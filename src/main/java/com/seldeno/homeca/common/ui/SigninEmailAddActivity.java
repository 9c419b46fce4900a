/*
 * Screen for adding an email recipient of a device's push records. The submit action validates the
 * form, shows progress and calls saveEmailPush. That method runs in the background, copies the
 * form's name, email and type into pushItem, and sends pushItems to the server; onSaveResult then
 * handles the returned code on the UI thread.
 */
package com.seldeno.homeca.common.ui;

import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.SigninEmailPushItem;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QuickFormHelper;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

import unnamed.FaceServerApi;
import com.seldeno.homeca.common.module.QRootElementCreator;
import unnamed.ToastUtil;

@EActivity(R.layout.simple_listview)
public class SigninEmailAddActivity
    extends BaseActivity
{

    @Extra
    String deviceId;
    @Extra
    String userName;
    @Extra
    ArrayList<SigninEmailPushItem> pushItems;
    @ViewById
    ListView listview;
    @StringArrayRes
    String[] typeNames;
    SigninEmailPushItem pushItem;
    QRootElement rootElement = QRootElementCreator.createRoot();
    QuickFormHelper formHelper = new QuickFormHelper();

    @Background
    void saveEmailPush() {
        // Each keyed element must hold a value of the type it is cast to; the type value must be
        // an Integer, and a null value there would throw on unboxing.
        pushItem.setReceiver((String) rootElement.elementWithKey("name").getValue());
        pushItem.setEmail((String) rootElement.elementWithKey("email").getValue());
        // the form's type index is zero-based, the send type starts at 1
        pushItem.setSendType(((Integer) rootElement.elementWithKey("type").getValue()).intValue() + 1);
        onSaveResult(FaceServerApi.setTrapRecordEmailPush(deviceId, userName, pushItems).getCode());
    }

    @UiThread
    void onSaveResult(int code) {
        // The reply can arrive after the user has left the screen, so a finishing activity is left
        // untouched.
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        ToastUtil.makeText(this, (code == 0?R.string.op_succeed:R.string.op_failed), Toast.LENGTH_SHORT).show();
        // Only a zero code counts as success: the caller gets RESULT_OK and the screen closes. On
        // failure the screen stays open with the form intact.
        if (code == 0) {
            setResult(RESULT_OK);
            finish();
        }
    }

}
