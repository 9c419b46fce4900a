/*
 * Activity that binds a smoke device to the current user from a form. The subclass fills the form
 * and calls doBind on a background thread, and doBind posts its result to onBindResult on the UI
 * thread.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.HLocation;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QuickFormHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.seldeno.homeca.common.module.QRootElementCreator;
import unnamed.SmokeApi;
import unnamed.ToastUtil;

@EActivity(R.layout.simple_listview)
public class BindSmokeActivity extends BaseActivity{

    @ViewById
    ListView listView;

    @Extra
    CameraInfo cameraInfo;

    /**
     * formHelper is bound to listView and root once the view exists; the entries keyed "sn" and
     * "name" in root supply the values doBind reads.
     */
    QuickFormHelper formHelper = new QuickFormHelper();
    QRootElement root = QRootElementCreator.createRoot();

    User user;
    /**
     * Stays null until a location broadcast arrives, in which case doBind sends 0 for both
     * coordinates and an empty address.
     */
    HLocation location = null;

    @Background
    void doBind() {
        Map<String, Object>map = new HashMap<String, Object>();
        root.fetchValueInToObject(map);
        // Reads the field once, so all three null checks and reads use the same object even if the
        // receiver replaces it meanwhile.
        HLocation loc = location;
        ServiceResult2<String> rslt = SmokeApi.bind(
                HomecaApplication_.getInstance().getPackageName(),
                user.getUsername(),
                user.getUsername(),
                cameraInfo != null?cameraInfo.getCamerain():"",
                (String)map.get("sn"),
                (String)map.get("name"),
                loc !=null? loc.getLongitude():0d,
                loc != null?loc.getLatitude():0d,
                loc != null ? loc.getAddress():"");

        onBindResult(rslt);
    }

    @UiThread
    void onBindResult(ServiceResult2<String> rslt){
        // Skips all UI work if the activity is already finishing, including dismissing the
        // progress.
        if(isFinishing())return;
        dismissProgress();
        // Code 0 counts as success: a refresh broadcast is sent and the screen closes. Any other
        // code shows the server message and keeps the form open for another try.
        if (rslt.getCode() == 0){
            ToastUtil.makeText(this, R.string.op_succeed, Toast.LENGTH_SHORT).show();
            sendBroadcast(new Intent("com.seldeno.homeca.intent.refresh.smoke"));
            finish();
        }else {
            ToastUtil.makeText(this, rslt.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

}
