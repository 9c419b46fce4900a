/*
 * Wires up the Wi-Fi setup screen: it finds each bound view by id, attaches the click handlers,
 * and holds the step logic that turns the network name and password into a QR code. onCreate swaps
 * in its own view-changed notifier around the parent's creation and then sets the layout. Setting
 * any content view fires onViewChanged, which binds the view fields before they are used. The
 * action button moves step from 1 to 2 to 3 and then finishes, redrawing through refreshStepView
 * each time. IntentBuilder starts the screen from a context or from either kind of fragment.
 */
package com.seldeno.homeca.common.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import antistatic.spinnerwheel.WheelVerticalView;

import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.hikvision.wifi.configuration.BaseUtil;
import com.valratix.quickform.helper.PickerHelper;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;
import unnamed.HideKeyboardListener;
import unnamed.WheelAdapter;
import unnamed.WifiUtil;
import unnamed.QRCodeUtil;
import unnamed.ToastUtil;

public final class NewWifiSetActivity_
        extends NewWifiSetActivity
        implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Fired whenever the content view is set; it calls onViewChanged on the listeners registered
     * with it.
     */
    private final OnViewChangedNotifier viewChangedNotifier_ = new OnViewChangedNotifier();
    /**
     * Components stored by class for getBean and putBean, holding at most one instance per class.
     */
    private final Map<Class<?> , Object> BeanHolder_components_ = new HashMap<Class<?> , Object>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier must be current while the listener registers, so the registration lands on
        // it; the previous notifier is put back after the parent's onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier_);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // Read before the parent's onCreate so that maskIp is already filled while that runs.
        maskIp = BaseUtil.getMaskIpAddress(this);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Set last, after the notifier is restored; this call fires onViewChanged, which binds the
        // view fields.
        setContentView(R.layout.activity_haikangwifiset);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Each way of setting content notifies the listeners, so the view fields are bound again
        // to the new hierarchy.
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        viewChangedNotifier_.notifyViewChanged(this);
    }

    public static NewWifiSetActivity_.IntentBuilder intent(Context context) {
        return new NewWifiSetActivity_.IntentBuilder(context);
    }

    public static NewWifiSetActivity_.IntentBuilder intent(androidx.fragment.app.Fragment supportFragment) {
        return new NewWifiSetActivity_.IntentBuilder(supportFragment);
    }

    public static NewWifiSetActivity_.IntentBuilder intent(Fragment fragment) {
        return new NewWifiSetActivity_.IntentBuilder(fragment);
    }

    @Override
    public <T extends Object> T getBean(Class<T> type) {
        // Unchecked cast; returns null for a class never stored with putBean.
        return (T) BeanHolder_components_.get(type);
    }

    @Override
    public <T extends Object> void putBean(Class<T> type, T instance) {
        BeanHolder_components_.put(type, instance);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // The fields are filled first so that the listeners and setup further down can use them.
        actionButton = ((Button) hasViews.internalFindViewById(R.id.btnAction));
        stepOneImage = ((ImageView) hasViews.internalFindViewById(R.id.imgStep1));
        wifiNameText = ((TextView) hasViews.internalFindViewById(R.id.text_wifi_name));
        wifiPwdEdit = ((EditText) hasViews.internalFindViewById(R.id.edit_wifi_pwd));
        stepTwoLayout = ((RelativeLayout) hasViews.internalFindViewById(R.id.layoutStep2));
        stepThreeLayout = ((LinearLayout) hasViews.internalFindViewById(R.id.layoutStep3));
        tipText = ((TextView) hasViews.internalFindViewById(R.id.text_tip));
        deviceTypeText = ((TextView) hasViews.internalFindViewById(R.id.text_device_type));
        codeImage = ((ImageView) hasViews.internalFindViewById(R.id.img_code));
        finishText = ((TextView) hasViews.internalFindViewById(R.id.text_set_finish));
        {
            View view = null;
            // Each listener is attached only if its view exists in the current layout.
            view = hasViews.internalFindViewById(R.id.text_device_type);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    @SuppressLint("StringFormatInvalid")
                    public void onClick(View view) {
                        NewWifiSetActivity activity = NewWifiSetActivity_.this;
                        // Builds a non-cyclic wheel over deviceTypes, opened at the current
                        // choice.
                        WheelVerticalView pickerView = new WheelVerticalView(activity , null);
                        pickerView.setViewAdapter(new WheelAdapter<String>(activity , activity.deviceTypes));
                        pickerView.setCurrentItem(activity.deviceTypeIndex);
                        pickerView.setCyclic(false);
                        PickerHelper.showAlert(activity, pickerView, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                WheelVerticalView pickerView = (WheelVerticalView) v;
                                // The confirm callback receives the wheel itself; its current item
                                // becomes the stored choice and the label text, e.g. item 2 shows
                                // the third device type.
                                deviceTypeIndex = pickerView.getCurrentItem();
                                activity.deviceTypeText.setText(activity.deviceTypes[pickerView.getCurrentItem()]);
                            }
                        }, null);
                    }
                });
            }
        }
        {
            View view = null;
            view = hasViews.internalFindViewById(R.id.btnAction);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        NewWifiSetActivity activity = NewWifiSetActivity_.this;

                        // Step 1 only advances and step 3 closes the screen; refreshStepView runs
                        // after every branch.
                        if (step == 1) {
                            step++;
                        }
                        else if (step == 2) {
                            String wifiName = wifiNameText.getText().toString();
                            // An empty name stops here without advancing, so the user stays on
                            // step 2.
                            if (TextUtils.isEmpty(wifiName)) {
                                ToastUtil.makeText(activity, R.string.wifi_err_wifi_name, Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String wifiPwd = wifiPwdEdit.getText().toString();
                            String text;
                            // With no password the payload names only the network, e.g. the name
                            // Home gives WIFI:S:Home;.
                            if (TextUtils.isEmpty(wifiPwd)) {
                                text = String.format("WIFI:S:%s;",
                                        escapeWifiField(wifiName));
                            }
                            else {
                                String security;
                                // Any value WifiUtil.getSecurity reports for selectedNetwork other
                                // than "WEP" is encoded as WPA.
                                if (WifiUtil.getSecurity(selectedNetwork).equals("WEP")) {
                                    security = "WEP";
                                }
                                else {
                                    security = "WPA";
                                }
                                // Payload in the common WIFI: QR format, e.g. the name Home, the
                                // password a:b and WPA give WIFI:S:Home;T:WPA;P:a\:b;.
                                text = String.format("WIFI:S:%s;T:%s;P:%s;",
                                        escapeWifiField(wifiName), security, escapeWifiField(wifiPwd));
                            }

                            String info = String.format("code: %s", text);

                            // The code is square and 100 px narrower than the screen, e.g. 980 by
                            // 980 on a display 1080 px wide.
                            int bitmapSize = getResources().getDisplayMetrics().widthPixels - 100;

                            // Encoded as UTF-8 at the highest error correction level, black on
                            // white.
                            Bitmap bitmap = QRCodeUtil.createQRCodeBitmap(
                                    text, bitmapSize, bitmapSize, "UTF-8",
                                    ErrorCorrectionLevel.H,"2",
                                    Color.BLACK, Color.WHITE);

                            codeImage.setImageBitmap(bitmap);
                            // Only a built code moves the user on to step 3.
                            step++;
                        }
                        else if (step == 3) {
                            // Finish
                            activity.finish();
                        }
                        refreshStepView();
                    }
                });
            }
        }
        {
            // Only the appended change_net2 text is clickable: start is taken after change_net1
            // and end after change_net2.
            SpannableStringBuilder ssb = new SpannableStringBuilder(getString(R.string.change_net1));
            int start = ssb.length();
            ssb.append(getString(R.string.change_net2));
            int end = ssb.length();
            ClickableSpan clickableSpan =  new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
                }
            };
            ssb.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpan.
            tipText.setMovementMethod(LinkMovementMethod.getInstance());
            tipText.setText(ssb);

        }
        {
            // The picker listener above reads this array only when tapped, so filling it here is
            // in time; the label starts at the entry at deviceTypeIndex, 0 at first.
            deviceTypes = new String[] {
                    getString(R.string.device_type_haikang),
                    getString(R.string.device_type_huiyan),
                    getString(R.string.device_type_dahua)
            };
            deviceTypeText.setText(deviceTypes[deviceTypeIndex]);
        }
        wifiPwdEdit.setOnEditorActionListener(new HideKeyboardListener());
    }

    /**
     * Puts a backslash before \, ;, , and : so they cannot end a payload field, e.g. my;net
     * becomes my\;net; value must not be null.
     */
    private static String escapeWifiField(String value) {
        StringBuilder sb = new StringBuilder();
        for (char c : value.toCharArray()) {
            if (c == '\\' || c == ';' || c == ',' || c == ':') {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }

    @Override
    protected void simpleResult(final int resultCode, final String returnMessage) {
        // Runs the parent's simpleResult on the UI thread with no delay, so callers on any thread
        // can use it.
        UiThreadExecutor.runTask("", new Runnable() {
            @Override
            public void run() {
                NewWifiSetActivity_.super.simpleResult(resultCode , returnMessage);
            }
        }
                , 0L);
    }

    /**
     * Builds the intent for this screen and starts it from whichever source it was created with.
     */
    public static class IntentBuilder
            extends ActivityIntentBuilder<NewWifiSetActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context) {
            super(context , NewWifiSetActivity_.class);
        }

        public IntentBuilder(Fragment fragment) {
            super(fragment.getActivity() , NewWifiSetActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment fragment) {
            super(fragment.getActivity() , NewWifiSetActivity_.class);
            supportFragment = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            // Checked in order: support fragment, framework fragment, then the context; only the
            // support fragment path drops lastOptions.
            if (supportFragment != null) {
                supportFragment.startActivityForResult(intent, requestCode);
            }
            else if (fragment != null) {
                fragment.startActivityForResult(intent, requestCode, lastOptions);
            }
            else {
                if (context instanceof Activity) {
                    Activity activity = ((Activity) context);
                    ActivityLauncher.startActivityForResult(activity, intent, requestCode, lastOptions);
                }
                else {
                    // A context that is not an activity cannot receive a result, so requestCode
                    // goes unused here.
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }

    }

}
