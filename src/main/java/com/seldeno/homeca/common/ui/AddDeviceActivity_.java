/*
 * Adds the view binding, click handling, bean store and launch builder that the AndroidAnnotations
 * runtime expects on top of AddDeviceActivity. In onCreate it fills bindDevice and user and
 * registers a location receiver, all before the parent onCreate runs. It also attaches itself to
 * its own OnViewChangedNotifier, so a later setContentView reaches onViewChanged, which looks up
 * the widgets and attaches their listeners. Each location broadcast stores an HLocation and stops
 * location updates, and onDestroy unregisters the receiver. IntentBuilder opens this screen from a
 * Context, a platform Fragment or an androidx Fragment.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import antistatic.spinnerwheel.WheelVerticalView;

import com.seldeno.homeca.common.bean.HLocation;
import com.valratix.quickform.helper.PickerHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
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
import unnamed.BroadcastManager;
import unnamed.NumberWheelAdapter;

public final class AddDeviceActivity_ extends AddDeviceActivity
    implements BeanHolder, HasViews, OnViewChangedListener
{

    /**
     * Each setContentView overload calls notifyViewChanged on this notifier, which is how
     * onViewChanged gets triggered.
     */
    private final OnViewChangedNotifier viewChangedNotifier;
    /**
     * Beans are keyed by class, so putBean with a class already present replaces the old bean, and
     * getBean returns null for a class never put.
     */
    private final Map<Class<?>, Object> beanMap;
    /**
     * Gets its one action in onCreate before the receiver is registered with it.
     */
    private final IntentFilter locationFilter;
    private final BroadcastReceiver locationReceiver;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        // The static notifier is swapped for this instance's own so the next call attaches this
        // activity to it; the previous notifier is restored after the parent onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        locationFilter.addAction("com.homeca.location");
        // Both fields are set before the parent onCreate because onViewChanged reads user and
        // bindDevice without checking them.
        bindDevice = HomecaApplication.instance.getAgentFactory().getBindDevice();
        user = HomecaApplication.instance.getCurrentUser();
        // Registered before the parent onCreate and paired with the unregister in onDestroy.
        BroadcastManager.getInstance(this).registerReceiver(locationReceiver, locationFilter);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    /**
     * Lookup that onViewChanged uses through the HasViews interface.
     */
    @Override
    public final <T extends View> T internalFindViewById(int i)
    {
        return findViewById(i);
    }

    @Override
    public final void setContentView(int i)
    {
        // Notifies only after the content is in place, so the lookups in onViewChanged find the
        // new views.
        super.setContentView(i);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams layoutparams)
    {
        super.setContentView(view, layoutparams);
        viewChangedNotifier.notifyViewChanged(this);
    }

    @Override
    public final void setContentView(View view)
    {
        super.setContentView(view);
        viewChangedNotifier.notifyViewChanged(this);
    }

    public static AddDeviceActivity_.IntentBuilder intent(Context context)
    {
        return new AddDeviceActivity_.IntentBuilder(context);
    }

    public static AddDeviceActivity_.IntentBuilder intent(Fragment fragment)
    {
        return new AddDeviceActivity_.IntentBuilder(fragment);
    }

    public static AddDeviceActivity_.IntentBuilder intent(androidx.fragment.app.Fragment fragment)
    {
        return new AddDeviceActivity_.IntentBuilder(fragment);
    }

    @Override
    public final <T> T getBean(Class<T> class1)
    {
        // Unchecked cast; the type is only as correct as the class key used in putBean.
        return (T) beanMap.get(class1);
    }

    @Override
    public final <T> void putBean(Class<T> class1, T obj)
    {
        beanMap.put(class1, obj);
    }

    @Override
    public final void onViewChanged(HasViews hasviews)
    {
        // Field names do not follow the ids: addButton is R.id.btnScan, scanAddButton is
        // R.id.btnAdd and passwordInput is R.id.editNickName.
        scanButton = (ImageView)hasviews.internalFindViewById(R.id.imageAddDevice1);
        uidLabel = (TextView)hasviews.internalFindViewById(R.id.textAddDevice1);
        addButton = (Button)hasviews.internalFindViewById(R.id.btnScan);
        uidInput = (EditText)hasviews.internalFindViewById(R.id.textUid);
        wifiIcon = (ImageView)hasviews.internalFindViewById(R.id.imageAddDevice2);
        uidHint = (TextView)hasviews.internalFindViewById(R.id.textAddDevice2);
        channelText = (TextView)hasviews.internalFindViewById(R.id.textNvr);
        channelIcon = (ImageView)hasviews.internalFindViewById(R.id.imageAddDevice3);
        channelLabel = (TextView)hasviews.internalFindViewById(R.id.textAddDevice3);
        passwordInput = (EditText)hasviews.internalFindViewById(R.id.editNickName);
        scanAddButton = (Button)hasviews.internalFindViewById(R.id.btnAdd);
        passwordLabel = (TextView)hasviews.internalFindViewById(R.id.textAddDevice4);
        crmNumberText = (TextView)hasviews.internalFindViewById(R.id.textBindName);
        crmLayout = (LinearLayout)hasviews.internalFindViewById(R.id.linearLayout4);
        // A lookup returns null when the layout lacks that id; the listener is then skipped.
        if (addButton != null)
        {
            addButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    AddDeviceActivity activity = AddDeviceActivity_.this;
                    // Asks for the camera permission and hands the outcome to
                    // CameraPermissionCallback.
                    activity.checkSelfPermission(new String[] {
                        "android.permission.CAMERA"
                    }, true, new CameraPermissionCallback(activity));
                }
            });
        }
        if (crmNumberText != null)
        {
            crmNumberText.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    AddDeviceActivity activity = AddDeviceActivity_.this;
                    // REQUEST_CRM identifies this result when AddDeviceActivity1 returns.
                    activity.startActivityForResult(new Intent(activity, AddDeviceActivity1.class), REQUEST_CRM);
                }
            });
        }
        if (channelText != null)
        {
            channelText.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    AddDeviceActivity_ activity = AddDeviceActivity_.this;
                    // Builds a cyclic wheel over a NumberWheelAdapter built with 0 and 16,
                    // starting at item 0, and shows it in a dialog that reports the pick to
                    // ChannelPickerCallback.
                    WheelVerticalView wheelView = new WheelVerticalView(activity, null);
                    wheelView.setViewAdapter(new NumberWheelAdapter(activity, 0, 16));
                    wheelView.setCurrentItem(0);
                    wheelView.setCyclic(true);
                    PickerHelper.showAlert(activity, wheelView, new ChannelPickerCallback(activity), null);
                }
            });
        }
        if (scanAddButton != null)
        {
            scanAddButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public final void onClick(View view)
                {
                    // The btnAdd button submits through addDevice, while btnScan above goes
                    // through the camera permission first.
                    AddDeviceActivity_.this.addDevice();
                }
            });
        }
        // The row is shown only when the user type is the string "1" and bindDevice reports a bind
        // for this context. Otherwise crmLayout keeps its layout visibility and isCrmMode is left
        // unchanged.
        if (user.getUserType().equals("1") && bindDevice.hasCrmBind(this))
        {
            crmLayout.setVisibility(View.VISIBLE);
            passwordLabel.setText(bindDevice.getBindName(this));
            isCrmMode = true;
        }
        uidInput.setOnEditorActionListener(new UidEditorActionListener(this));
    }

    @Override
    public final void onDestroy()
    {
        // Unregisters before the parent teardown, matching the registration in onCreate.
        BroadcastManager.getInstance(this).unregisterReceiver(locationReceiver);
        super.onDestroy();
    }

    @Override
    protected final void simpleResult(final int code, final String message)
    {
        // Posts the parent simpleResult to the main thread with zero delay, so background callers
        // can report results; code and message are final so the Runnable can capture them.
        UiThreadExecutor.runTask("", new Runnable() {

            @Override
            public final void run()
            {
                AddDeviceActivity_.super.simpleResult(code, message);
            }
        }, 0L);
    }

    public AddDeviceActivity_()
    {
        viewChangedNotifier = new OnViewChangedNotifier();
        beanMap = new HashMap<>();
        locationFilter = new IntentFilter();
        // The receiver is created per instance, so every activity registers and unregisters only
        // its own receiver.
        locationReceiver = new BroadcastReceiver() {

            @Override
            public final void onReceive(Context context, Intent intent)
            {
                // Reads the "location" extra as an HLocation, leaving location null when the extra
                // is absent, then stops further location updates.
                location = (HLocation)intent.getSerializableExtra("location");
                HomecaApplication_.getInstance().stopLocation();
            }
        };
    }

    public static final class IntentBuilder extends ActivityIntentBuilder<AddDeviceActivity_.IntentBuilder>
    {

        private Fragment fragment;
        private androidx.fragment.app.Fragment supportFragment;

        public IntentBuilder(Context context)
        {
            super(context, AddDeviceActivity_.class);
        }

        public IntentBuilder(Fragment fragment)
        {
            // The fragment's host activity becomes the builder's context.
            super(fragment.getActivity(), AddDeviceActivity_.class);
            this.fragment = fragment;
        }

        public IntentBuilder(androidx.fragment.app.Fragment supportFragment)
        {
            super(supportFragment.getActivity(), AddDeviceActivity_.class);
            this.supportFragment = supportFragment;
        }

        /**
         * Precedence is androidx fragment, then platform fragment, then an Activity context with
         * the request code. A plain Context cannot receive results, so it gets startActivity
         * without a request code.
         */
        @Override
        public final PostActivityStarter startForResult(int i)
        {
            androidx.fragment.app.Fragment support = this.supportFragment;
            if (support != null)
            {
                support.startActivityForResult(intent, i);
            } else
            {
                Fragment platform = fragment;
                if (platform != null)
                {
                    platform.startActivityForResult(intent, i, lastOptions);
                } else
                if (context instanceof Activity)
                {
                    ActivityLauncher.startActivityForResult((Activity)context, intent, i, lastOptions);
                } else
                {
                    context.startActivity(intent, lastOptions);
                }
            }
            return new PostActivityStarter(context);
        }
    }
}
