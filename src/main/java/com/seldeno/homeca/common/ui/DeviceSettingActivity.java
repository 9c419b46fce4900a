/*
 * Builds a settings screen for one camera as a grid of function tiles, each of which opens another
 * screen, a dialog or a background task when tapped. onCreate reads the camera and a screen type
 * from the launching intent, picks a tile set from the camera's flags and the user's type, fills
 * the list shared with FunctionAdapter, and only then tells the adapter to redraw. Message
 * requests pass through openMessage and _choose, which check sharing rights, service state, online
 * state and passwords before openFunction resolves a target activity by class name.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CameraInfo.CameraType;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IBindDevice;
import com.seldeno.homeca.common.services.IMessageService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CameraModifyTask;
import unnamed.EditDialogFragment;
import unnamed.QuitSubscriptionTask;
import unnamed.ToastUtil;

/**
 * 设备设置
 */
public class DeviceSettingActivity extends BaseActivity {

	/**
	 * Camera taken from the "CAMERAION" extra. onCreate dereferences it while choosing tiles, so
	 * the launching intent must carry that extra.
	 */
	CameraInfo cameraInfo;

	/**
	 * Starts as the camera's own type and is replaced by the "CAMERATYPE" extra when present. Read
	 * by the tile condition (DEMO) and by _choose (PERSONAL with a shared camera).
	 */
	private CameraType cameraType;

	private IBindDevice bindDevice;
	/**
	 * Current user. Its type string decides between the quit-subscription tile ("1") and the
	 * unbind tile (any other value).
	 */
	private User user;


	/**
	 * Checked with hasService() to decide whether a type "1" user gets the quit-subscription tile.
	 */
	IMessageService messageService;

	@Override
	public void onCreate(Bundle arg0) {
		super.onCreate(arg0);

		// CAMERATYPE is read after CAMERAION, so it overrides the camera's own type. For example,
		// CAMERATYPE=QDB sets cameraType to PERSONAL, and CAMERATYPE=DEMO stays DEMO.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("CAMERAION")) {
				cameraInfo = (CameraInfo) bundle.getSerializable("CAMERAION");
				cameraType = cameraInfo.getCameraType();
			}
			if(bundle.containsKey("CAMERATYPE")){
				CameraType type = (CameraType) bundle.getSerializable("CAMERATYPE");
				switch (type) {
				case DKB:
				case QDB:
				case TXB:
					cameraType = CameraType.PERSONAL;
					break;
				default:
					cameraType = type;
					break;
				}
			}
		}

		setContentView(R.layout.activity_device_setting);
		// Hands the camera to the application singleton before any view or tile is built.
		HomecaApplication.instance.setHM(cameraInfo);

		nameView = (TextView) findViewById(R.id.mDeviceName);

		user = HomecaApplication.instance.getCurrentUser();
		// The micro class and general branches below call bindDevice and messageService whatever
		// the type, so both are always assigned.
		bindDevice = HomecaApplication.instance.getAgentFactory()
				.getBindDevice();
		messageService = HomecaApplication.instance.getAgentFactory()
				.getMessageService();
		
		final CameraInfo camera = cameraInfo;

		GridViewOfExpandableListView gridview = (GridViewOfExpandableListView) findViewById(R.id.gridview);
		gridview.setVisibility(View.VISIBLE);
		// If the grid already has an adapter, it is cast to FunctionAdapter and its list is
		// cleared and refilled in place. Otherwise a new embedded adapter is made around a fresh
		// list. Either way, every addFunction below writes to the list the adapter draws.
		ListAdapter adapter = gridview.getAdapter();
		final List<FunctionItem> functions;
		final FunctionAdapter functionAdapter;
		if (adapter == null) {
			gridview.setEmbeded(true);
			functions = new ArrayList<FunctionItem>();
			functionAdapter = new FunctionAdapter(functions);
			gridview.setAdapter(functionAdapter);
		} else {
			functionAdapter = (FunctionAdapter) adapter;
			functions = functionAdapter.getFunctions();
			functions.clear();
		}

		// The full tile set is built when the camera is none of these: a trans device, an agent
		// share, a demo screen or a shared camera. Dkb, Qdb, Txb and micro class cameras get it
		// even when shared. For example, a shared general camera falls to the else branch and gets
		// only the photo tile, while a shared Qdb camera gets its full set.
		if (!(camera.isTransDev()
				|| camera.getCameraType() == CameraType.AGENTSHARE
				|| this.cameraType == CameraType.DEMO || camera.isShared()) || camera.isDkb()
				|| camera.isQdb() || camera.isTxb() || camera.isMicroClass()) {

			FunctionItem itemChangeNick = new FunctionItem();
			itemChangeNick.iconRes = R.drawable.modifycamera;
			itemChangeNick.titleRes = R.string.setnick;
			itemChangeNick.listener = new OnClickListener() {

				@Override
				public void onClick(View arg0) {

					// The rename dialog starts out filled with the current name from
					// getCamerasn().
					EditDialogFragment dialog = new EditDialogFragment();
					Bundle args = new Bundle();
					args.putString("title", "修改昵称");
					args.putString("content", cameraInfo.getCamerasn());
					dialog.setArguments(args);
					dialog.setOutCancel(true);
					dialog.setCallBack(new EditDialogFragment.Callback() {
						@Override
						public void setContent(String content) {
							// Checks run in order: empty input, then more than 14 characters, then
							// an ASCII or full-width colon. A 15-character name shows
							// adddeviceerror3 and nothing is sent.
							if (TextUtils.isEmpty(content)) {
								ToastUtil.makeText(
										DeviceSettingActivity.this,
										getResources().getString(
												R.string.adddeviceerror1),
										Toast.LENGTH_SHORT).show();
							} else {
								if (content.length() > 14) {
									ToastUtil.makeText(
											DeviceSettingActivity.this,
											getResources().getString(
													R.string.adddeviceerror3),
											Toast.LENGTH_SHORT).show();
								} else if (content.contains(":")
										|| content.contains("：")) {
									ToastUtil.makeText(
											DeviceSettingActivity.this,
											getResources().getString(
													R.string.adddeviceerror4),
											Toast.LENGTH_SHORT).show();
								} else {

									// The label is updated here, before the task runs. The new
									// name goes to CameraModifyTask under "shareAcc", with
									// dealType 14.
									nameView.setText(content);

									Map<String, Object> data = new HashMap<String, Object>();
									data.put("cameraInfo", cameraInfo);
									data.put("dealType", 14);
									data.put("shareAcc", content);
									runTask(CameraModifyTask.class, data);
								}

							}

						}
					});
					dialog.show(getSupportFragmentManager(), "EditDialog");
				}
			};
			// The nickname tile comes first in every full tile set.
			addFunction(functions, itemChangeNick);

			// The flag checks run in this order, so a camera with more than one flag gets the
			// tiles of the first one that matches.
			if (camera.isDkb()) {

				FunctionItem itemMessage = new FunctionItem();
				itemMessage.iconRes = R.drawable.message;
				itemMessage.titleRes = R.string.dkb_kltj;
				itemMessage.listener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// openTrapInfo picks its target again from isQdb, so this tile opens the
						// Dkb detail screen.
						openTrapInfo(camera);
					}
				};
				addFunction(functions, itemMessage);
				
				FunctionItem itemDeviceScan = new FunctionItem();
				itemDeviceScan.iconRes = R.drawable.remindermatch;
				itemDeviceScan.titleRes = R.string.dkb_link;
				itemDeviceScan.listener = new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						// Request code 18 marks the Dkb link list result.
						DkbLinkListActivity_
							.intent(DeviceSettingActivity.this)
							.devSn(camera.getCamerain())
							.startForResult(18);
					}
				};
				addFunction(functions, itemDeviceScan);
			} else if (camera.isQdb()) {

				FunctionItem itemBizdata = new FunctionItem();
				itemBizdata.iconRes = R.drawable.message;
				itemBizdata.titleRes = R.string.qdb_tsls;
				itemBizdata.listener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						openTrapInfo(camera);
					}
				};
				addFunction(functions, itemBizdata);

				FunctionItem itemSigninPush = new FunctionItem();
				itemSigninPush.iconRes = R.drawable.takecare;
				itemSigninPush.titleRes = R.string.signin_push;
				itemSigninPush.listener = new OnClickListener() {

					@Override
					public void onClick(View v) {

						SigninPushAddActivity_
							.intent(DeviceSettingActivity.this)
							.camerain(camera.getCamerain())
							.start();
					}
				};
				addFunction(functions, itemSigninPush);

				FunctionItem itemEmail = new FunctionItem();
				itemEmail.iconRes = R.drawable.email;
				itemEmail.titleRes = R.string.signin_email;
				itemEmail.listener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						SigninEmailListActivity_
							.intent(DeviceSettingActivity.this)
							.camerain(camera.getCamerain())
							.start();
					}
				};
				addFunction(functions, itemEmail);

				FunctionItem itemUnbind = new FunctionItem();
				itemUnbind.iconRes = R.drawable.delete;
				itemUnbind.titleRes = R.string.delete;
				itemUnbind.listener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// Request code 3 marks the unbind result. Every unbind tile in this screen
						// uses it.
						UnBindActivity_.intent(DeviceSettingActivity.this)
								.camerain(camera.getCamerain())
								.startForResult(3);
					}
				};
				addFunction(functions, itemUnbind);

			} else if (camera.isTxb()) {// 条形版

				FunctionItem itemPd = new FunctionItem();
				itemPd.iconRes = R.drawable.remindermatch;
				itemPd.titleRes = R.string.txb_pd;
				itemPd.listener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						TxbPdActivity_
							.intent(DeviceSettingActivity.this)
							.cameraInfo(camera)
							.start();
					}
				};
				addFunction(functions, itemPd);

				FunctionItem itemYpd = new FunctionItem();
				itemYpd.iconRes = R.drawable.matchlist;
				itemYpd.titleRes = R.string.txb_ypd;
				itemYpd.listener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						TxbListActivity_
							.intent(DeviceSettingActivity.this)
							.cameraInfo(camera)
							.start();
					}
				};
				addFunction(functions, itemYpd);

				FunctionItem itemNews = new FunctionItem();
				itemNews.iconRes = R.drawable.message;
				itemNews.titleRes = R.string.txb_xx;
				itemNews.listener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Goes straight to openFunction with code 4 (alarm list), skipping the
						// service, online and password checks in _choose.
						openFunction(4, camera);
					}
				};
				addFunction(functions, itemNews);
				
				FunctionItem itemAlarms = new FunctionItem();
				itemAlarms.iconRes = R.drawable.pushmessage;
				itemAlarms.titleRes = R.string.alarmAllset;
				itemAlarms.listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlarmTimeCheckActivity_
							.intent(DeviceSettingActivity.this)
							.cameraInfo(camera)
							.start();
					}
				};
				addFunction(functions, itemAlarms);

				FunctionItem itemUnbind = new FunctionItem();
				itemUnbind.iconRes = R.drawable.delete;
				itemUnbind.titleRes = R.string.delete;
				itemUnbind.listener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						UnBindActivity_.intent(DeviceSettingActivity.this)
								.camerain(camera.getCamerain())
								.startForResult(3);
					}
				};
				addFunction(functions, itemUnbind);

			} else if(camera.isMicroClass()) {

				// 共享设置
				FunctionItem itemShare = new FunctionItem();
				itemShare.iconRes = R.drawable.sharecamera;
				itemShare.titleRes = R.string.shareSet;
				itemShare.listener = new OnClickListener() {

					@Override
					public void onClick(View v) {
						ShareSetActivity_
							.intent(DeviceSettingActivity.this)
							.cameraInfo(camera)
							.start();
					}
				};
				addFunction(functions, itemShare);

				// 设备更换
				if (bindDevice.hasCrmBind(this)) {
					FunctionItem itemDevice = new FunctionItem();
					itemDevice.iconRes = R.drawable.changedevice;
					itemDevice.titleRes = R.string.changeDevice;
					itemDevice.listener = new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									DeviceSettingActivity.this,
									ChangeDeviceActivity.class);
							intent.putExtra("CAMERAION", camera);
							// Request code 9 marks the change-device result. The camera travels
							// under the same "CAMERAION" key this screen reads.
							startActivityForResult(intent,
									9);
						}
					};
					addFunction(functions, itemDevice);
				}

				// 退订推送
				if (messageService.hasService()
						&& user.getUserType().equals("1")) {
					FunctionItem item = new FunctionItem();
					item.iconRes = R.drawable.delete;
					item.titleRes = R.string.quitSubscription;
					item.listener = new OnClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View v) {
							Map<String, Object> data = new HashMap<String, Object>();
							data.put("cameraInfo", camera);
							// QuitSubscriptionTask receives the camera under the "cameraInfo" key.
							runTask(QuitSubscriptionTask.class, data);
						}
					};
					addFunction(functions, item);
				}

				// 解除绑定
				if (!user.getUserType().equals("1")) {
					FunctionItem itemUnbind = new FunctionItem();
					itemUnbind.iconRes = R.drawable.delete;
					itemUnbind.titleRes = R.string.delete;
					itemUnbind.listener = new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							UnBindActivity_.intent(DeviceSettingActivity.this)
									.camerain(camera.getCamerain())
									.startForResult(3);
						}
					};
					addFunction(functions, itemUnbind);
				}

			} else {
				
				// 通用版

				// 拍照
				FunctionItem itemPhoto = new FunctionItem();
				itemPhoto.iconRes = R.drawable.photo;
				itemPhoto.titleRes = R.string.photo;
				itemPhoto.listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Photo (7) and video (6) open through openFunction directly, without the
						// _choose checks. The message tile below does go through them.
						openFunction(7, camera);
					}
				};
				addFunction(functions, itemPhoto);
				
				// 录像
				FunctionItem itemVideos = new FunctionItem();
				itemVideos.iconRes = R.drawable.video;
				itemVideos.titleRes = R.string.record_search;
				itemVideos.listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						openFunction(6, camera);
					}
				};
				addFunction(functions, itemVideos);

				// 讯息
				FunctionItem itemMessage = new FunctionItem();
				itemMessage.iconRes = R.drawable.message;
				itemMessage.titleRes = R.string.message;
				itemMessage.listener = new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// 判断摄像机分享类型
						openMessage(camera);
					}
				};
				addFunction(functions, itemMessage);

				// 报警
				FunctionItem itemAlarms = new FunctionItem();
				itemAlarms.iconRes = R.drawable.pushmessage;
				itemAlarms.titleRes = R.string.alarmAllset;
				itemAlarms.listener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlarmTimeCheckActivity_
							.intent(DeviceSettingActivity.this)
							.cameraInfo(camera)
							.start();
					}
				};
				addFunction(functions, itemAlarms);

				// 共享设置
				{
					FunctionItem itemShare = new FunctionItem();
					itemShare.iconRes = R.drawable.sharecamera;
					itemShare.titleRes = R.string.shareSet;
					itemShare.listener = new OnClickListener() {

						@Override
						public void onClick(View v) {
							ShareSetActivity_
								.intent(DeviceSettingActivity.this)
								.cameraInfo(camera)
								.start();
						}
					};
					addFunction(functions, itemShare);
				}

				// WiFi设置
				{
					FunctionItem itemSetup = new FunctionItem();
					itemSetup.iconRes = R.drawable.wifiset;
					itemSetup.titleRes = R.string.setwifi;
					itemSetup.listener = new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							NewWifiSetActivity_
								.intent(DeviceSettingActivity.this)
								.start();
						}
					};
					addFunction(functions, itemSetup);
				}

				// 条形版绑定
				{
					FunctionItem itemBindTxb = new FunctionItem();
					itemBindTxb.iconRes = R.drawable.remindermatch;
					itemBindTxb.titleRes = R.string.txb_link;
					itemBindTxb.listener = new OnClickListener() {

						@Override
						public void onClick(View v) {
							TxbLinkListActivity_
								.intent(DeviceSettingActivity.this)
								.cameraInfo(camera)
								.start();
						}
					};
					addFunction(functions, itemBindTxb);
				}

				// ACTIVE adds a tile titled with the storage policy name through titleText, which
				// the adapter shows in place of titleRes. INACTIVE and ORDERED add the
				// cloud-record tile. Any other state adds no cloud tile. Both cloud tiles have
				// empty listeners.
				switch (camera.getCloudstate()) {
				case ACTIVE: {// 已开通
					FunctionItem item = new FunctionItem();
					item.iconRes = R.drawable.cloudstate_active;
					getResources().getIdentifier(
							"opencloudST"
									+ camera.getCloud().getStoragePolicy(),
							"string",
							HomecaApplication_.getInstance().getPackageName());
					item.titleText = camera.getCloud().getStoragePolicyName();
					item.listener = new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					};
					addFunction(functions, item);
				}
					break;
				case INACTIVE:
				case ORDERED: {
					// 云录像
					FunctionItem item = new FunctionItem();
					item.iconRes = R.drawable.cloud;
					item.titleRes = R.string.cloudRecord;
					item.listener = new OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					};
					addFunction(functions, item);
				}
					break;
				default:
					break;
				}

				// 设备更换
				if (bindDevice.hasCrmBind(this)) {
					FunctionItem itemDevice = new FunctionItem();
					itemDevice.iconRes = R.drawable.changedevice;
					itemDevice.titleRes = R.string.changeDevice;
					itemDevice.listener = new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							Intent intent = new Intent(
									DeviceSettingActivity.this,
									ChangeDeviceActivity.class);
							intent.putExtra("CAMERAION", camera);
							startActivityForResult(intent,
									9);
						}
					};
					addFunction(functions, itemDevice);
				}

				// 退订推送
				if (messageService.hasService()
						&& user.getUserType().equals("1")) {
					FunctionItem item = new FunctionItem();
					item.iconRes = R.drawable.delete;
					item.titleRes = R.string.quitSubscription;
					item.listener = new OnClickListener() {

						@SuppressWarnings("unchecked")
						@Override
						public void onClick(View v) {
							Map<String, Object> data = new HashMap<String, Object>();
							data.put("cameraInfo", camera);
							runTask(QuitSubscriptionTask.class, data);
						}
					};
					addFunction(functions, item);
				}

				// 解除绑定
				if (!user.getUserType().equals("1")) {
					FunctionItem itemUnbind = new FunctionItem();
					itemUnbind.iconRes = R.drawable.delete;
					itemUnbind.titleRes = R.string.delete;
					itemUnbind.listener = new OnClickListener() {
						@Override
						public void onClick(View arg0) {
							UnBindActivity_.intent(DeviceSettingActivity.this)
									.camerain(camera.getCamerain())
									.startForResult(3);
						}
					};
					addFunction(functions, itemUnbind);
				}
			}

			// The update tile is added last, after whichever full branch ran, whenever the camera
			// reports isUpdate.
			if (camera.isUpdate()) {
				FunctionItem itemUpdate = new FunctionItem();
				itemUpdate.iconRes = R.drawable.hardupdate;
				itemUpdate.titleRes = R.string.hardupdate;
				itemUpdate.listener = new OnClickListener() {

					@Override
					public void onClick(View arg0) {
						UpdateActivity_.intent(DeviceSettingActivity.this)
								.cameraInfo(camera)
								.start();
					}
				};
				addFunction(functions, itemUpdate);
			}

		} else {// 私享版、试用版和分享设备
			// Shared, trial and personal-share cameras outside the full-set condition get only the
			// photo tile.
			FunctionItem itemPhoto = new FunctionItem();
			itemPhoto.iconRes = R.drawable.photo;
			itemPhoto.titleRes = R.string.photo;
			itemPhoto.listener = new OnClickListener() {
				@Override
				public void onClick(View v) {
					openFunction(7, camera);
				}
			};
			addFunction(functions, itemPhoto);

			camera.getCameraType();
		}
		// Called once after every tile is in the list, so the grid redraws with the final set.
		functionAdapter.notifyDataSetChanged();

		try {
			// Any exception while showing the name is swallowed, so the screen stays open without
			// a name.
			nameView.setText(cameraInfo.getCamerasn());
		} catch (Exception why) {
		}
	}

	private static void addFunction(List<FunctionItem> functions,
			FunctionItem item) {
		functions.add(item);
	}

	// 签到板打开前一天的记录，其余打开电池盒子详情
	private void openTrapInfo(CameraInfo camerain) {
		// Calendar.add with DATE -1 rolls across month and year bounds. On the first of a month it
		// gives the last day of the month before.
		if (camerain.isQdb()) {
			Calendar calendar = Calendar.getInstance();
			calendar.setTime(new Date());
			calendar.add(Calendar.DATE, -1);
			TrapInfoActivity_.intent(this).camerain(camerain.getCamerain())
					.date(calendar.getTime()).start();
			return;
		}
		// Every camera that is not Qdb opens the Dkb detail screen.
		DkbActivity_.intent(this).camerain(camerain.getCamerain()).start();
	}

	// 分享设备需先查询是否允许查看讯息
	private void openMessage(final CameraInfo camerain) {
		// Devices that are neither agent shares nor personal shares go straight to the alarm list.
		// For a shared device the server must answer OK with the string "true" (case ignored). Any
		// other code or value shows shareDenied. The server is asked off the UI thread.
		if (camerain.getCameraType() != CameraType.AGENTSHARE
				&& camerain.getCameraType() != CameraType.PERSONALSHARE) {
			_choose(camerain, 4);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				final ServiceResult result = HomecaApplication.instance.getAgentFactory()
						.getAgentWebService().shareConfigRead(camerain.getCamerain());
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (result.getResultCode() == TaskResult.OK
								&& "true".equalsIgnoreCase((String) result.getReturnData())) {
							_choose(camerain, 4);
							return;
						}
						ToastUtil.makeText(DeviceSettingActivity.this, R.string.shareDenied, Toast.LENGTH_SHORT)
								.show();
					}
				});
			}
		}.start();
	}

	/**
	 * Decides whether function type may open, and how. The checks run in order: an out-of-service
	 * camera shows a stop toast and returns. A trans camera does nothing. A camera that is really
	 * offline shows an offline toast, except Qdb, Dkb and Txb cameras, which get no toast and no
	 * screen. On a PERSONAL screen, a shared camera refuses type 4 and asks for the share password
	 * for other types when one is needed. Any other camera asks for the access password when
	 * needed, then opens.
	 */
	public void _choose(final CameraInfo camerain, final int type) {
		boolean change = false;

		// 如果该设备已到期
		if (camerain.isOutOfService()) {
			change = true;
			ToastUtil.makeText(
					this,
					getResources().getString(R.string.yourdevice)
							+ camerain.getCamerain()
							+ getResources().getString(R.string.stopserver),
					Toast.LENGTH_SHORT).show();
		}
		if (change)
			return;

		if (camerain.isTrans()) {
			// 不做处理
		} else if (camerain.isRealOffLine()) {
			if (!(camerain.isQdb() || camerain.isDkb() || camerain.isTxb())) {

				if (camerain.isTransDev()) {
					ToastUtil.makeText(this, R.string.trans_offline,
							Toast.LENGTH_SHORT).show();
				} else {
					ToastUtil.makeText(this,
							getResources().getString(R.string.notonline),
							Toast.LENGTH_SHORT).show();
				}
			}
		} else if (cameraType == CameraType.PERSONAL && camerain.isShared()) {

			// openMessage always passes 4, so on a PERSONAL screen a shared camera gets the
			// sharedevicelookalarminfo toast instead of the alarm list.
			if (type == 4) {
				ToastUtil.makeText(
						this,
						getResources().getString(
								R.string.sharedevicelookalarminfo),
						Toast.LENGTH_SHORT).show();
			} else {
				if (camerain.isNeedSharePassword()) {
					verifyPassword(2, type, camerain);
				} else {
					openFunction(type, camerain);
				}
			}
		} else {
			if (camerain.isNeedPassword()) {
				verifyPassword(1, type, camerain);
			} else {
				openFunction(type, camerain);
			}
		}
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	private void openFunction(final int type, CameraInfo camerain) {
		// Target activities are looked up by simple name in the package of VideoListFragmentV2.
		String packageName = VideoListFragmentV2.class.getPackage().getName();
		try {
			String activity = "";
			// Codes 1 and 2 map to VideoActivity_, 3 to NewNewSetCameraActivity_, 4 to
			// AlarmListActivity_, 6 to RecordActivity and 7 to ImageActivity. Any other code, such
			// as 5, leaves the name empty. Class.forName then fails, the ClassNotFoundException is
			// printed, and nothing opens.
			switch (type) {
			case 1:
			case 2:
				activity = "VideoActivity_";
				break;
			case 3:
				activity = "NewNewSetCameraActivity_";
				break;
			case 4:
				activity = "AlarmListActivity_";
				break;
			case 6:
				activity = "RecordActivity";
				break;
			case 7:
				activity = "ImageActivity";
				break;
			default:
				break;
			}
			Class mClass = Class.forName(packageName + "." + activity);
			Intent intent = new Intent();

			intent.setClass(DeviceSettingActivity.this, mClass);
			intent.putExtra("CAMERAION", camerain);
			// Every target screen receives the camera and a CAMERATYPE of PERSONAL, whatever this
			// screen's own cameraType is.
			intent.putExtra("CAMERATYPE", CameraType.PERSONAL);
			// The function code doubles as the request code, so each result can be matched to the
			// function that opened it.
			startActivityForResult(intent, type);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}

	// ********摄像机密码校验*********//
	private void verifyPassword(final int type, final int function, final CameraInfo camerain) {

		EditDialogFragment dialog = new EditDialogFragment();
		Bundle args = new Bundle();
		args.putString("title", "验证密码");
		dialog.setArguments(args);
		dialog.setOutCancel(true);
		dialog.setCallBack(new EditDialogFragment.Callback() {
			@Override
			public void setContent(String content) {

				if (TextUtils.isEmpty(content)) {
					ToastUtil.makeText(DeviceSettingActivity.this, "请输入密码",
							Toast.LENGTH_SHORT).show();
				} else {
					// The dialog kind selects the password check: 2 checks the share password, 1
					// the access password. Either opens the function first asked of _choose.
					if (type == 2
							&& camerain.isSharedPassed(content.toString())) {
						openFunction(function, camerain);
					} else if (type == 1
							&& camerain.isAccessPassed(content.toString())) {
						openFunction(function, camerain);
					} else {
						ToastUtil.makeText(DeviceSettingActivity.this,
								R.string.errpassword, Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
		});
		dialog.show(getSupportFragmentManager(), "EditDialog");
	}

	/**
	 * One grid tile: a drawable for the icon, a string resource for the title, optional titleText,
	 * and the click action. A non-empty titleText takes the place of titleRes.
	 */
	static final class FunctionItem {
		int iconRes;
		int titleRes;
		String titleText;
		OnClickListener listener;
	}

	/**
	 * Draws the same list object that onCreate fills. getFunctions hands back that live list, so a
	 * later onCreate can clear and refill it without a new adapter.
	 */
	final class FunctionAdapter extends BaseAdapter {

		List<FunctionItem> functions;

		public FunctionAdapter(List<FunctionItem> functions) {
			super();
			this.functions = functions;
		}

		public final List<FunctionItem> getFunctions() {
			return functions;
		}

		@Override
		public final int getCount() {
			// A null list counts as empty, so the grid shows no tiles instead of failing.
			if (functions == null) {
				return 0;
			}
			return functions.size();
		}

		@Override
		public final Object getItem(int different) {
			return functions.get(different);
		}

		@Override
		public final long getItemId(int different) {
			// The position serves as the id, so ids follow list order and are not stable across a
			// rebuild.
			return different;
		}

		@Override
		public final View getView(int different, View view, ViewGroup group) {
			// Recycled views are reused as they are. Every field below is set again each time, so
			// no state carries over from a tile drawn before.
			if (view == null) {
				view = LayoutInflater.from(DeviceSettingActivity.this).inflate(
						R.layout.item_checktextview_v2, group, false);
			}

			ImageView mIconIv = (ImageView) view.findViewById(R.id.mIconIv);
			TextView mItemNameTv = (TextView) view
					.findViewById(R.id.mItemNameTv);
			View bottomLine = view.findViewById(R.id.mBottomLine);

			mIconIv.setImageDrawable(getResources().getDrawable(
					functions.get(different).iconRes));
			if (TextUtils.isEmpty(functions.get(different).titleText)) {
				mItemNameTv.setText(functions.get(different).titleRes);
			} else {
				mItemNameTv.setText(functions.get(different).titleText);
			}
			// The tile's listener is attached to the whole cell, so a tap anywhere on the cell
			// runs it.
			view.setOnClickListener(functions.get(different).listener);

			// Only the last tile hides its divider. With 5 tiles, position 4 gets GONE and
			// positions 0 to 3 keep the line.
			boolean hideBottomLine = functions.size() - 1 == different;
			bottomLine.setVisibility(hideBottomLine ? View.GONE
					: View.VISIBLE);
			return view;
		}
	}

	/**
	 * Name label. onCreate fills it with getCamerasn(), and the rename dialog overwrites it as
	 * soon as a valid name is entered.
	 */
	TextView nameView;
}
