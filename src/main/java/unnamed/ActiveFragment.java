/*
 * Dialog that activates a login by phone number: the user confirms a pre-filled number, enters a
 * received code, and the code, number and device identifier are sent to the web service. The
 * @Background and @UiThread methods only change threads when called on the ActiveFragmentImpl
 * subclass, which is why show() creates that subclass. A successful call may replace the user's
 * identifier with one returned by the server, persist it in default shared preferences and then
 * ask the hosting LoginActivity to log in. The countdown timer is created by the subclass's code
 * button and cancelled here on dismiss.
 */
package unnamed;

import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.ui.BaseActivity;
import com.seldeno.homeca.common.ui.LoginActivity;
import com.valratix.quickform.helper.RegexHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class ActiveFragment extends BaseDialogFragment2 {

    @ViewById
    EditText telEdit;

    @ViewById
    TextView getCodeButton;

    @ViewById
    EditText codeEdit;

    /**
     * Set while a code-request countdown runs and cleared when it finishes; kept so onDismiss can
     * cancel it.
     */
    CountDownTimer countDownTimer = null;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_active;
    }


    @Override
    public void initView() {
        super.initView();
        contentView.findViewById(R.id.mCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Checks run before any network work: the number must end in 1 followed by ten digits,
        // optionally preceded by + and digits, so 13012345678 and +8613012345678 pass while
        // 1301234567 fails; the code only has to be non-empty.
        contentView.findViewById(R.id.mSureBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String tel = telEdit.getText().toString();
                if (!RegexHelper.matches(tel, "(\\+\\d+)?1\\d{10}$")) {
                    ToastUtil.makeText(getContext(), R.string.errEmptyCellPhone, Toast.LENGTH_SHORT).show();
                    return;
                }

                if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                    ToastUtil.makeText(getContext(), R.string.applet_seccode_tip, Toast.LENGTH_SHORT).show();
                    return;
                }
                ((BaseActivity) getActivity()).showProgress(getString(R.string.activing));
                // Returns at once; the service call runs off the UI thread and the progress shown
                // above is dismissed in onLoginResult.
                loginWithImei();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle only takes effect before the dialog is created, hence here rather than in
        // initView.
        setStyle(DialogFragment.STYLE_NO_TITLE, R.style.BaseDialog);
    }

    /**
     * The number travels as the TEL argument, which the subclass writes into telEdit when views
     * are bound.
     */
    public static void show(FragmentActivity activity, String tel) {

        ActiveFragmentImpl dialogFragment = new ActiveFragmentImpl();
        Bundle args = new Bundle();
        args.putString("TEL", tel);
        dialogFragment.setArguments(args);
        dialogFragment.show(activity.getSupportFragmentManager(), "ActiveFragment");

    }

    @Background
    void loginWithImei() {
        // Runs on a background thread; the current user must be non-null because its identifier is
        // sent with the number and code.
        User user = HomecaApplication.instance.getCurrentUser();
        ServiceResult span = HomecaApplication.instance.getAgentFactory().getAgentWebService().regImeiLogin(getActivity(), user.getImei(), telEdit.getText().toString(), codeEdit.getText().toString());
        // Only an OK result with a non-empty string payload replaces the identifier; an OK with an
        // empty payload still reports success below.
        if (span.getResultCode() == TaskResult.OK) {
            String sn = (String) span.getReturnData();
            if (!TextUtils.isEmpty(sn)) {
                //保存返回的imei到共享参数
                SharedPreferences setting = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = setting.edit();
                editor.putString("imeiFake", sn);
                // commit writes synchronously and returns after the write, which is why it sits in
                // this background method.
                editor.putString("imeiFakeTime", String.valueOf(System.currentTimeMillis()));
                editor.commit();
                user.setImei(sn);
            }
        }

        onLoginResult(span.getResultCode() == TaskResult.OK);
    }

    @UiThread
    void onLoginResult(boolean succ) {
        // No progress or toast work is done once the fragment is no longer added.
        if (!isAdded()) {
            return;
        }

        ((BaseActivity) getActivity()).dismissProgress();
        // On success the hosting activity must be a LoginActivity; the dialog closes only in this
        // branch, so a failure leaves it open for another try.
        if (succ) {
            ToastUtil.makeText(getActivity(), R.string.op_succeed, Toast.LENGTH_SHORT).show();
            ((LoginActivity)getActivity()).login(8);
            dismiss();
        } else {
            ToastUtil.makeText(getActivity(), R.string.op_failed, Toast.LENGTH_SHORT).show();
        }
    }


    @Background
    void requestRegCode(String tel) {
        // A fixed timeout of 1200 and code type "6" are sent with the number.
        GetRegCode getRegCode = new GetRegCode();
        getRegCode.setUsercelid(tel);
        getRegCode.setTimeout(1200);
        getRegCode.setActivecodetype("6");
        ServiceResult span = HomecaApplication.instance.getAgentFactory().getAgentWebService().getRegCode(getActivity(),
                getRegCode);
        // The outcome only dismisses progress; the countdown started by the button runs whatever
        // the result.
        onRegCodeResult(span.getResultCode() == TaskResult.OK);
    }

    @UiThread
    void onRegCodeResult(boolean succ) {
        if (!isAdded()) {
            return;
        }

        ((BaseActivity) getActivity()).dismissProgress();
    }

    @Override
    public void onDismiss(final DialogInterface dialog) {
        // The timer's callbacks touch getCodeButton, so it is stopped before the dialog goes away;
        // it is null when no countdown is running.
        if (null != this.countDownTimer) {
            this.countDownTimer.cancel();
        }
        super.onDismiss(dialog);
    }

}
