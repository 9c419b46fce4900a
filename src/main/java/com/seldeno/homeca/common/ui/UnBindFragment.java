/*
 * Dialog that unbinds a camera from the current user after a verification code is sent to the
 * user's phone. show() passes the camera identifier in the arguments. afterInject builds a two-row
 * form (phone, and code with a request button), and afterViews binds it to the list view inside
 * the dialog that build() sets up. The code button validates the phone and calls getCode, and the
 * positive button calls unbind. Both make their web service call in the background and report
 * through UI-thread result methods that check isAdded before touching the activity.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.os.Bundle;
import android.os.CountDownTimer;
import androidx.fragment.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.GetRegCode;
import com.seldeno.homeca.common.bean.UnregDeviceParam;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.helper.RegexHelper;
import com.valratix.quickform.lib.IQButtonAction;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.model.QValidateType;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import eu.inmite.android.lib.dialogs.BaseDialogFragment;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EFragment
public class UnBindFragment extends BaseDialogFragment {
    private static final String TAG = "UnBindFragment";
    public static final String CAMERAIN = "CAMERAIN";
    @ViewById
    ListView listview;
    QuickFormHelper quickFormHelper = new QuickFormHelper();

    QRootElement rootElement = new QRootElement();
    User user;
    /**
     * Becomes true once the user edits the phone row, after which the code button requires the
     * edited number to equal the registered one.
     */
    boolean checkTel = false;
    /**
     * Registered phone from the user profile, or empty if it does not match the mobile pattern; it
     * is both the phone row's initial value and the reference for that comparison.
     */
    String tel = "";

    // 倒计时
    private CountDownTimer timer = null;

    public static void show(FragmentActivity activity, String cameraIn) {
        // Instantiates the underscore subclass, which carries the annotation-based injection and
        // callbacks this class relies on.
        UnBindFragment dialog = new UnBindFragment_();
        Bundle args = new Bundle();
        // The camera identifier travels in the arguments so it survives fragment recreation;
        // unbind reads it back under the same key.
        args.putString(CAMERAIN, cameraIn);
        dialog.setArguments(args);
        dialog.show(activity.getSupportFragmentManager(), TAG);
    }

    @Override
    protected Builder build(Builder builder) {
        builder.setTitle(R.string.dele_cam);
        builder.setView(LayoutInflater.from(getActivity()).inflate(R.layout.simple_listview2, null));
        builder.setPositiveButton(R.string.done_action, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                QEntryElement entryElement2 = (QEntryElement) rootElement.elementWithKey("dynamiccode");
                entryElement2.setButtonDisable(true);
                entryElement2.refreshView();
                unbind();
            }
        });
        builder.setNegativeButton(R.string.cancel_action, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                UnBindFragment.this.dismiss();
            }
        });
        return builder;
    }

    @Background
    void unbind() {
        QElement entryElement2 = rootElement.elementWithKey("dynamiccode");
        // Sends the user name, the camera identifier from the arguments and whatever the code row
        // currently holds.
        UnregDeviceParam unregDeviceParam = new UnregDeviceParam(user.getUsername(), getArguments().getString(CAMERAIN), (String) entryElement2.getValue());
        IAgentWebService webService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
        ServiceResult serviceResult = webService.unregDevice(unregDeviceParam);
        // Only TaskResult.OK counts as success; any other result code is reported as failure.
        unbindResult(serviceResult.getResultCode() == TaskResult.OK);
    }

    @UiThread
    void unbindResult(boolean ok) {
        if (this.isAdded()) {
            ((BaseActivity) getActivity()).getFeedBack().success();
            if (ok) {
                Toast.makeText(getActivity(), R.string.op_succeed, Toast.LENGTH_SHORT).show();
                // Setting RESULT_OK and finishing the host activity tell its caller that the
                // camera was unbound.
                getActivity().setResult(Activity.RESULT_OK);
                getActivity().finish();
            } else {
                Toast.makeText(getActivity(), R.string.op_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @AfterInject
    void afterInject() {
        user = HomecaApplication.instance.getCurrentUser();
        tel = user.getNormalUsercelid();
        // Accepts an optional + with digits, then 1 and ten digits at the end of the string;
        // anything else leaves the phone row empty for the user to fill.
        if (!RegexHelper.matches(tel, "(\\+\\d+)?1\\d{10}$")) {
            tel = "";
        }
        QSection section = new QSection();
        rootElement.addSection(section);
        QEntryElement entryElement = new QEntryElement(getString(R.string.regtel), tel);
        section.addElement(entryElement);
        entryElement.setKey("usercelid");
        // The phone row must hold exactly eleven digits to pass checkItem in the code button
        // handler.
        entryElement.setRegExp("^\\d{11}$");
        entryElement.setValueObserver(new IValueObserver() {

            @Override
            public void valueChanged(QElement element) {
                checkTel = true;
            }
        });
        final QEntryElement entryElement2 = new QEntryElement(getString(R.string.regcode), "");
        section.addElement(entryElement2);
        entryElement2.setKey("dynamiccode");
        entryElement2.setRegExp(".+");
        entryElement2.setButtonText(getString(R.string.reggetcode));
        entryElement2.setButtonAction(new IQButtonAction() {

            @Override
            public void onButtonAction(QElement element, QViewItem viewItem) {
                QElement entryElement1 = rootElement.elementWithKey("usercelid");
                QValidateType validateResult = entryElement1.checkItem();
                if (validateResult != QValidateType.Validate_Ok) {
                    Toast.makeText(getActivity(), quickFormHelper.checkItemErr(entryElement1), Toast.LENGTH_SHORT).show();
                    return;
                }
                String curTel = (String) entryElement1.getValue();
                // Without an edit, the prefilled number is sent as is; after an edit, a number
                // that differs from the registered one is rejected and checkTel is reset.
                if (checkTel) {
                    if (!curTel.equals(tel)) {
                        checkTel = false;
                        Toast.makeText(getActivity(), R.string.use_reg_mobile, Toast.LENGTH_LONG).show();
                        return;
                    }
                }

                getCode(curTel);
                QEntryElement entryElement2 = (QEntryElement) rootElement.elementWithKey("dynamiccode");
                // Flips the code button's disabled state and redraws the row so the change shows.
                entryElement2.setButtonDisable(!entryElement2.isButtonDisable());
                entryElement2.refreshView();
            }
        });

    }

    @AfterViews
    void afterViews() {
        // Binding needs the list view from the dialog layout, so it runs after views rather than
        // in afterInject, where the form is built.
        quickFormHelper.init(getActivity(), listview, rootElement);
    }

    @Background
    void getCode(String tel) {
        GetRegCode getRegCode = new GetRegCode();
        getRegCode.setUsercelid(tel);
        getRegCode.setTimeout(1200);
        getRegCode.setActivecodetype("7");
        IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
        ServiceResult serviceResult = agentWebService.getRegCode(getActivity(), getRegCode);
        // The same OK test as in unbind decides which toast getCodeResult shows.
        getCodeResult(serviceResult.getResultCode() == TaskResult.OK);
    }

    @UiThread
    void getCodeResult(boolean ok) {
        if (this.isAdded()) {
            ((BaseActivity) getActivity()).getFeedBack().success();
            if (ok) {
                Toast.makeText(getActivity(), R.string.getResetCodeTaskSuccess, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(getActivity(), R.string.getResetCodeTaskFail, Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDetach() {
        // Cancels a pending countdown so it cannot fire after the fragment leaves its activity.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetach();
    }
}
