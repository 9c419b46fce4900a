/*
 * Subclass of TxbPdActivity that wires the activity up at run time. In onCreate it loads the UDP
 * sender, timeout manager, device-type names and camera extra, then registers two local broadcast
 * receivers for pairing messages and timeouts. It binds views and click listeners once the layout
 * is set, and then starts the device query. The overrides of showStep, showDevices, simpleResult
 * and onAddResult run the superclass body on the main thread, while queryDevices and addDevice run
 * it on BackgroundExecutor. The nested builder creates intents that carry a CameraInfo extra.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import antistatic.spinnerwheel.adapters.AbstractWheelAdapter;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.valratix.quickform.helper.PickerHelper;
import com.valratix.quickform.view.WheelPanView;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.Map;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.bean.BeanHolder;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import unnamed.ActivityLauncher;
import unnamed.BroadcastManager;
import unnamed.WheelAdapter;
import unnamed.TimeOutManager_;
import unnamed.TxbUdpClient_;

public final class TxbPdActivity_ extends TxbPdActivity implements BeanHolder, HasViews, OnViewChangedListener
{

	/**
	 * Collects listeners registered during onCreate; each setContentView overload calls
	 * notifyViewChanged, which runs onViewChanged to bind views.
	 */
	private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();
	/**
	 * Backs getBean/putBean, keyed by class, so each class maps to at most one stored object.
	 */
	private final Map<Class<?> ,Object> beans_ = new HashMap();
	private final IntentFilter txbHelperFilter=  new IntentFilter();
	/**
	 * Reacts to TxbHelper broadcasts for the device being paired. cmd 1 starts addDevice in the
	 * background. cmd 2 cancels the "TxbHelperDelete" timeout and sends flag byte 1 to the device.
	 * Any other cmd is ignored.
	 */
	private final BroadcastReceiver txbHelperReceiver = new BroadcastReceiver()
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			TxbPdActivity activity = TxbPdActivity_.this;
			// Missing extras read as 0, so a broadcast without devType or devNum only passes the
			// match below when the activity's own values are 0.
			byte cmd = intent.getByteExtra("cmd", (byte) 0);
			byte devType = intent.getByteExtra("devType", (byte) 0);
			byte devNum = intent.getByteExtra("devNum", (byte) 0);
			// Only messages for the device currently being paired are handled
			if (devType == activity.devType && devNum == activity.devNum)
			{
				if (cmd == 1)
				{
					activity.addDevice();
					return;
				}
				if (cmd == 2)
				{
					activity.timeOutManager.cancel("TxbHelperDelete");
					activity.bytesSender.sendBytes(activity.devType, devNum, (byte) 1);
				}
			}
		}
	};
	private final IntentFilter timeOutFilter=  new IntentFilter();
	/**
	 * When the "TxbHelperDelete" timeout fires, it sends the same packet with flag byte 1 that the
	 * cmd 2 path sends.
	 */
	private final BroadcastReceiver timeOutReceiver = new BroadcastReceiver()
	{
		@Override
		public final void onReceive(Context context, Intent intent)
		{
			TxbPdActivity activity = TxbPdActivity_.this;
			if (intent.getStringExtra("key").equals("TxbHelperDelete"))
			{
				activity.bytesSender.sendBytes(activity.devType, activity.devNum, (byte) 1);
			}
		}
	};

	@Override
	public final void onCreate(Bundle savedInstanceState)
	{
		// Swapping in this activity's notifier makes registerOnViewChangedListener attach to it;
		// the previous notifier is put back after super.onCreate.
		OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(this.onViewChangedNotifier_);
		Resources resources = getResources();
		OnViewChangedNotifier.registerOnViewChangedListener(this);
		this.deviceTypes = resources.getStringArray(R.array.txb_devices);
		// bytesSender and timeOutManager must exist before the receivers are registered, because both
		// receivers use them as soon as a broadcast arrives.
		this.bytesSender = TxbUdpClient_.getInstance_(this, null);
		this.timeOutManager = TimeOutManager_.getInstance_(this, null);
		// This must run before set_uid below, which reads camera; without the cameraInfo extra,
		// camera is still unset there.
		loadCameraInfo();
		this.txbHelperFilter.addAction("com.seldeno.homca.TxbHelper");
		this.timeOutFilter.addAction("com.seldeno.homca.TimeOutHelper");
		this.bytesSender.set_uid(this.camera.getPureCamerain());
		BroadcastManager.getInstance(this).registerReceiver(this.txbHelperReceiver, this.txbHelperFilter);
		BroadcastManager.getInstance(this).registerReceiver(this.timeOutReceiver, this.timeOutFilter);
		// The superclass onCreate runs only after all fields its code uses have been filled in.
		super.onCreate(savedInstanceState);
		OnViewChangedNotifier.replaceNotifier(previousNotifier);
		// This triggers onViewChanged, which binds the views, sets the first device type and then
		// starts queryDevices.
		setContentView(R.layout.activity_txbpd);
	}

	@Override
	public final <T extends View> T internalFindViewById(int id)
	{
		return findViewById(id);
	}

	@Override
	public final void setContentView(int layoutResID)
	{
		super.setContentView(layoutResID);
		this.onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params)
	{
		super.setContentView(view, params);
		this.onViewChangedNotifier_.notifyViewChanged(this);
	}

	@Override
	public final void setContentView(View view)
	{
		super.setContentView(view);
		this.onViewChangedNotifier_.notifyViewChanged(this);
	}

	public static TxbPdIntentBuilder intent(Context context)
	{
		return new TxbPdIntentBuilder(context);
	}

	public static TxbPdIntentBuilder intent(Fragment fragment)
	{
		return new TxbPdIntentBuilder(fragment);
	}

	public static TxbPdIntentBuilder intent(androidx.fragment.app.Fragment fragment)
	{
		return new TxbPdIntentBuilder(fragment);
	}

	@Override
	public final <T> T getBean(Class<T> key)
	{
		return (T)beans_.get(key);
	}

	@Override
	public final <T> void putBean(Class<T> key, T value)
	{
		this.beans_.put(key, value);
	}

	@Override
	public final void onViewChanged(HasViews viewHolder)
	{
		// Each view lookup may return null if the layout lacks that id. Only the two click
		// listeners are guarded against that.
		this.stepImage = ((ImageView)viewHolder.internalFindViewById(R.id.step_image));
		this.titleText = ((TextView)viewHolder.internalFindViewById(R.id.step_des));
		this.nextButton = ((Button)viewHolder.internalFindViewById(R.id.step_action));
		this.typeInput = ((EditText)viewHolder.internalFindViewById(R.id.device_type));
		this.nameInput = ((EditText)viewHolder.internalFindViewById(R.id.device_name));
		this.typeLabel = ((TextView)viewHolder.internalFindViewById(R.id.device_type_label));
		this.nameLabel = ((TextView)viewHolder.internalFindViewById(R.id.device_name_label));
		if (this.typeInput != null)
		{
			this.typeInput.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public final void onClick(View paramView)
					{
						TxbPdActivity activity = TxbPdActivity_.this;
						WheelPanView wheel = new WheelPanView(activity, null);
						// The wheel index is devType minus one, so devType 1 opens on the first
						// entry of deviceTypes and devType 3 on the third.
						int[] selected = { activity.devType - 1};
						WheelAdapter adapter = new WheelAdapter(activity, activity.deviceTypes);
						wheel.initItems(new AbstractWheelAdapter[] { adapter }, selected, false, new TxbPdActivityWheelListener(activity));
						PickerHelper.showAlert(activity, wheel, new TxbPdActivityOkListener(activity),
							new TxbPdActivityCancelListener(activity));
					}
				});
		}
		if (this.nextButton != null)
			this.nextButton.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public final void onClick(View paramView)
					{
						TxbPdActivity_.this.showStep();
					}
				});
		// The type field starts with the first name from the txb_devices array. The device list is
		// then fetched off the main thread.
		this.typeInput.setText(this.deviceTypes[0]);
		queryDevices();
	}

	@Override
	public final void setIntent(Intent newIntent)
	{
		super.setIntent(newIntent);
		// A new intent reloads camera from its extras, so a later relaunch can switch cameras.
		loadCameraInfo();
	}

	private void loadCameraInfo()
	{
		// camera is replaced only when the extra is present; otherwise it keeps its previous
		// value.
		Bundle extras = getIntent().getExtras();
		if ((extras != null) && (extras.containsKey("cameraInfo")))
			this.camera = ((CameraInfo)extras.getSerializable("cameraInfo"));
	}

	@Override
	public final void onDestroy()
	{
		// Both receivers were registered in onCreate and are removed here, so broadcasts stop
		// reaching this activity before it is torn down.
		BroadcastManager.getInstance(this).unregisterReceiver(this.txbHelperReceiver);
		BroadcastManager.getInstance(this).unregisterReceiver(this.timeOutReceiver);
		super.onDestroy();
	}

	@Override
	protected final void simpleResult(final int dialogId, final String resultString)
	{
		// Passes the superclass body to UiThreadExecutor with no delay, so callers on any thread
		// get it run on the main thread. It may run after this method returns.
		UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public final void run() {
					TxbPdActivity_.super.simpleResult(dialogId,resultString);
				}
			}, 0L);
	}

	@Override
	final void showDevices(final String result)
	{
		UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public final void run() {
					TxbPdActivity_.super.showDevices(result);
				}
			}, 0L);
	}

	@Override
	final void showStep()
	{
		UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public final void run() {
					TxbPdActivity_.super.showStep();
				}
			}, 0L);
	}

	@Override
	final void onAddResult(final int code)
	{
		UiThreadExecutor.runTask("", new Runnable() {
				@Override
				public final void run() {
					TxbPdActivity_.super.onAddResult(code);
				}
			},0L);
	}

	@Override
	final void queryDevices()
	{
		// Runs the superclass query on BackgroundExecutor. Any Throwable is handed to the default
		// uncaught-exception handler rather than being dropped by the executor.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
				@Override
				public final void execute() {
					try {
						TxbPdActivity_.super.queryDevices();
						return;
					} catch (Throwable e) {
						Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
					}
				}
			});
	}

	@Override
	final void addDevice()
	{
		// Triggered by a cmd 1 broadcast. The superclass body runs in the background, with errors
		// forwarded the same way as in queryDevices.
		BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {
				@Override
				public final void execute() {
					try {
						TxbPdActivity_.super.addDevice();
						return;
					} catch (Throwable e) {
						Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
					}
				}
			});
	}

	/**
	 * Builds intents that target this class. startForResult uses the support fragment if one was
	 * given, then the platform fragment, then an Activity context through ActivityLauncher. Any
	 * other context gets a plain startActivity, with no request code and so no result.
	 */
	public static final class TxbPdIntentBuilder extends ActivityIntentBuilder<TxbPdIntentBuilder> {

		private Fragment fragment_;
		private androidx.fragment.app.Fragment fragmentSupport_;

		public TxbPdIntentBuilder(Context context) {
			super(context, TxbPdActivity_.class);
		}

		public TxbPdIntentBuilder(Fragment fragment) {
			super(fragment.getActivity(), TxbPdActivity_.class);
			this.fragment_ = fragment;
		}

		public TxbPdIntentBuilder(androidx.fragment.app.Fragment fragment) {
			super(fragment.getActivity(), TxbPdActivity_.class);
			this.fragmentSupport_ = fragment;
		}

		@Override
		public final PostActivityStarter startForResult(int requestCode) {
			if (this.fragmentSupport_ != null) {
				this.fragmentSupport_.startActivityForResult(this.intent, requestCode);
			} else {
				if (this.fragment_ == null)
					if (this.context instanceof Activity)
						ActivityLauncher.startActivityForResult((Activity)this.context, this.intent, requestCode, this.lastOptions);
					else
						this.context.startActivity(this.intent, this.lastOptions);
				else
					this.fragment_.startActivityForResult(this.intent, requestCode, this.lastOptions);
				}
			return new PostActivityStarter(this.context);
			}
		/**
		 * Stored under "cameraInfo", the same key that loadCameraInfo reads back.
		 */
		public final TxbPdIntentBuilder cameraInfo(CameraInfo cameraInfo) {
			return super.extra("cameraInfo", cameraInfo);
		}
	}
}
