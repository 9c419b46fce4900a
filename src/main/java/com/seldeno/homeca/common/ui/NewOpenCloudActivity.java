/*
 * Drives a form for opening a cloud service on one camera. Submitting the form sends the entered
 * phone number, the chosen type and the camera's identifier to the cloud service on a background
 * thread, and the reply comes back on the UI thread. On success a dialog confirms the number and a
 * countdown locks the "sms" button for sixty seconds; on failure the server message is shown as a
 * toast. loadCloudSms uses the same background-then-UI pattern to prefill the "tel" entry. The
 * form root and the countdown are shared state that the callbacks read and replace, and onDestroy
 * stops any countdown still running.
 */
package com.seldeno.homeca.common.ui;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.widget.ListView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CloudSms;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.valratix.quickform.element.QButtonElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QuickFormHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import unnamed.CloudService;
import com.seldeno.homeca.common.module.QRootElementCreator;
import unnamed.ToastUtil;

@SuppressLint("StringFormatInvalid")
@EActivity(R.layout.simple_listview)
public class NewOpenCloudActivity extends BaseActivity {

    /**
     * Camera passed in through the launching intent; its getCamerain value identifies the camera
     * in both service calls, so it must be present before either one runs.
     */
    @Extra
    CameraInfo cameraInfo;

    @ViewById
    ListView listView;

    User user;

    QuickFormHelper formHelper = new QuickFormHelper();
    /**
     * Root of the form; this class reads and finds elements in it by the keys "tel", "type" and
     * "sms".
     */
    QRootElement rootElement = QRootElementCreator.createRoot();

    CloudService cloudService;
    /**
     * Holds the running sixty-second lock on the "sms" button, or null when none is running.
     */
    CountDownTimer countDownTimer = null;

    @Background
    void createCloud() {
        Map<String, Object> dataObject = new HashMap<String, Object>();
        // Copies the form's current values into the map, keyed by element key, so "tel" and "type"
        // below are what the user entered.
        rootElement.fetchValueInToObject(dataObject);
        // String.valueOf turns whatever object the form holds for "type" into text, e.g. Integer 2
        // becomes "2".
        ServiceResult result = cloudService.createcloudv2(
                (String) dataObject.get("tel"),
                cameraInfo.getCamerain(),
                String.valueOf(dataObject.get("type"))
        );
        onCreateCloudResult(result);
    }

    @SuppressLint("StringFormatInvalid")
    @UiThread
    void onCreateCloudResult(ServiceResult result) {
        // The reply can arrive after the user has left, so a finishing activity skips the dialog
        // and button updates.
        if (isFinishing()) {
            return;
        }
        // Closes the progress indicator opened before the request, on success and on failure
        // alike.
        dismissProgress();
        if (result.getResultCode() == TaskResult.OK) {
            // Show message
            QEntryElement telElement = (QEntryElement) rootElement.elementWithKey("tel");
            SimpleDialogFragment.createBuilder(this, getSupportFragmentManager())
                    .setMessage(getString(R.string.open_cloud_msg, (String) telElement.getValue()))
                    .setPositiveButtonText(R.string.done_action)
                    .setTitle(R.string.tips)
                    .show();

            // A second success while a countdown is running would leave two timers rewriting the
            // same button, so the old timer is stopped first.
            if (countDownTimer != null) {
                countDownTimer.cancel();
                countDownTimer = null;
            }
            final QButtonElement buttonElement = (QButtonElement)rootElement.elementWithKey("sms");
            buttonElement.setEnabled(false);
            // Sixty-second lock that ticks once a second; a tick with 42500 ms left shows 42
            // because of integer division.
            countDownTimer = new CountDownTimer(60000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    buttonElement.setTitle(getString(R.string.delayGetResetCodeFormat, millisUntilFinished /1000));
                    buttonElement.refreshView();
                }
                @Override
                public void onFinish() {
                    buttonElement.setTitle(getString(R.string.open_mobile));
                    buttonElement.setEnabled(true);
                    buttonElement.refreshView();
                    // Clearing the field tells onDestroy and the next success that no timer is
                    // active.
                    countDownTimer = null;
                }
            };
            countDownTimer.start();
        }
        else {
            ToastUtil.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
        }
    }

    @Background
    void loadCloudSms() {
        HashMap<String, Object> map = new HashMap<String, Object>();
        rootElement.fetchValueInToObject(map);

        User user = HomecaApplication.instance.getCurrentUser();

        // Looks up the SMS details by the signed-in user's name and this camera; cloudService must
        // already be set.
        ServiceResult result = cloudService.getcloudopensms(user.getUsername(), cameraInfo.getCamerain());
        onCloudSmsLoaded(result);
    }

    @UiThread
    void onCloudSmsLoaded(ServiceResult result) {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        if (result.getResultCode() == TaskResult.OK) {
            CloudSms cloudSms = (CloudSms) result.getReturnData();
            QEntryElement element = (QEntryElement) rootElement.elementWithKey("tel");
            // Only a non-empty user id replaces the "tel" entry, so an empty reply leaves whatever
            // the user typed.
            if (!TextUtils.isEmpty(cloudSms.getUserId())) {
                element.setValue(cloudSms.getUserId());
                element.refreshView();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the countdown so that its ticks do not update the form after the screen is gone.
        if (countDownTimer!= null) {
            countDownTimer.cancel();
            countDownTimer= null;
        }
    }
}
