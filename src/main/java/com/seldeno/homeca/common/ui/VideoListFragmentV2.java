/*
 * Shows the user's cameras of one type in a pull-to-refresh list, where tapping a row runs access
 * checks and opens a viewer, and the row at selectedPosition expands into a grid of device
 * functions. Background list tasks load the data into the app instance, and a listret broadcast
 * for this type makes refreshCameraList copy it into cameraList, which CameraListAdapter draws
 * through bindCameraItem. A tap goes through chooseCameraWithShareCheck, an optional background
 * share-config read and _choose, and ends in a password dialog or startCameraActivity. Dialog and
 * picker answers come back through the listener callbacks keyed by request code and read
 * selectedCamera or cameraList at selectedPosition. The receiver is registered in onAttach and
 * unregistered in onDetach.
 */
package com.seldeno.homeca.common.ui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.baidu.push.AlarmNotification;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.GroupInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.GetCameraListTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IBindDevice;
import com.seldeno.homeca.common.services.IMessageService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.util.ui.GridViewOfExpandableListView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.valratix.quickform.helper.DensityUtil;
import com.valratix.quickform.helper.PickerHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.res.StringArrayRes;

import unnamed.ActivityHelper;
import unnamed.BaseFragment;
import unnamed.BaseTask;
import unnamed.BroadcastManager;
import unnamed.CameraModifyTask;
import unnamed.DisplayOptions;
import unnamed.FileUtil;
import com.seldeno.homeca.common.newtask.CrmOrderNoQueryTask;
import unnamed.QuitSubscriptionTask;
import unnamed.RoundedCornersTransformation;
import unnamed.ToastUtil;
import unnamed.VodDialogFragment;
import unnamed.WxCameraCommander;

@EFragment
public class VideoListFragmentV2 extends BaseFragment implements
		IPositiveButtonDialogListener, PickerHelper.OnAlertSelectId,
		VodDialogFragment.ButtonListener {
	public static String groupFilterAction = "com.seldeno.homca.groupfilter";

	// Simple class name of the activity opened for an action, resolved in this package
	private static String getActivityClassName(int action) {
		// Codes 1 and 2 both open the video screen, so a share-password check (dialog code 2) and
		// a plain open (1) land on the same activity. startCameraActivity also uses the code as
		// its request code, which is how onActivityResult knows that 1 and 2 send back an updated
		// camera. Any code not listed, such as 5, yields an empty name, so the class lookup fails.
		switch (action) {
		case 1:
		case 2:
			return "VideoActivity_";
		case 3:
			return "NewNewSetCameraActivity_";
		case 4:
			return "AlarmListActivity_";
		case 6:
			return "RecordActivity";
		case 7:
			return "ImageActivity";
		default:
		}
		return "";
	}

	/**
	 * Fills one row view for the camera at the given position. It is static and takes the fragment
	 * as a parameter so the same code serves both the adapter's getView and the stateret broadcast
	 * that rebinds one visible row. Every listener is created again on each bind, so a recycled
	 * view never keeps the previous camera's click handlers.
	 */
	private static void bindCameraItem(final VideoListFragmentV2 v,
			View view, final CameraInfo info, final int position) {
		TextView test;
		RelativeLayout actionView;
		ImageView cloudState;
		TextView transState;
		GridViewOfExpandableListView settingItemsgridView;
		View navigation;
		TextView type;
		TextView online;
		ImageView msStatus;

		test = (TextView) view.findViewById(R.id.title);
		actionView = (RelativeLayout) view.findViewById(R.id.itemdelegate);
		cloudState = (ImageView) view.findViewById(R.id.cloudState);
		transState = (TextView) view.findViewById(R.id.textTrans);
		settingItemsgridView = (GridViewOfExpandableListView) view
				.findViewById(R.id.gridview);
		navigation = view.findViewById(R.id.imageNav);
		type = (TextView) view.findViewById(R.id.textType);
		online = (TextView) view.findViewById(R.id.subTitle);
		msStatus = (ImageView) view.findViewById(R.id.msStatusIv);

		// Everything below runs only when the row layout contains the textTrans view; without it
		// the row gets no status text, listeners, grid or title.
		if (transState != null) {
			transState.setVisibility(View.INVISIBLE);

			// Only OFFLINE and the default online branch set the status icon; the other states
			// change the subtitle text alone.
			CameraInfo.CameraState baseActivity = info.isValid();
			switch (baseActivity) {
			case SHARED:
				online.setText(v.getResources().getString(R.string.shared));
				break;
			case REFRESH:
				online.setText(v.getResources().getString(R.string.refresh));
				break;
			case OFFLINE:
				online.setText(v.getResources().getString(R.string.offline));
				msStatus.setImageResource(R.drawable.ic_video_status_offline);
				break;
			case STOP:
				online.setText(v.getResources().getString(R.string.stop));
				break;
			case EMPTY:
				online.setText(v.getResources().getString(R.string.unknown));
				break;
			case NOTVALID:
				online.setText(v.getResources().getString(R.string.notvalid));
				break;
			default:
				online.setText(v.getResources().getString(R.string.online));
				msStatus.setImageResource(R.drawable.ic_video_status_online);
				break;
			}
			// The navigation arrow opens device settings with the camera serialized under
			// CAMERAION and the type fixed to PERSONAL, whatever this list's cameraType is.
			navigation.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View view) {
					final Intent intent = new Intent(v.getActivity(),
							DeviceSettingActivity.class);
					intent.putExtra("CAMERAION", info);
					intent.putExtra("CAMERATYPE",
							CameraInfo.CameraType.PERSONAL);
					v.startActivity(intent);
				}
			});
			// A long press only does work in PERSONAL lists. It runs CrmOrderNoQueryTask, and
			// onPostExecute shows the OK result in a dialog. Returning true consumes the event, so
			// the short click does not fire as well.
			actionView.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View view) {
					if (v.cameraType == CameraInfo.CameraType.PERSONAL) {
						Map<String, Object> params = new HashMap();
						params.put("cameraInfo", info);
						v.runTask(CrmOrderNoQueryTask.class, params);
					}
					return true;
				}
			});
			// selectedCamera is set before anything else because the password dialog callback
			// reads it later. Qdb and micro-class devices open their own screens directly. Every
			// other device is handed to the app instance and goes through the share and password
			// checks with action 1.
			actionView.setOnClickListener(new OnClickListener() {
				public void onClick(View view) {
					v.selectedCamera = info;
					if (info.isQdb()) {
						TrapInfoActivity_.intent(v)
								.camerain(info.getCamerain()).start();
						return;
					} else if (info.isMicroClass()) {
						WeikeActivity_.intent(v).camerain(info.getCamerain())
								.start();
						return;
					} else {
						HomecaApplication.instance.setHM(info);
						v.chooseCameraWithShareCheck(info, 1);
					}
				}
			});
			// The shared tag applies only in PERSONAL lists. AGENTSHARE cameras get their own tag,
			// and any other camera hides the tag.
			if (info.isShared()
					&& v.cameraType == CameraInfo.CameraType.PERSONAL) {
				type.setVisibility(View.VISIBLE);
				type.setText(R.string.shared);
			} else if (info.getCameraType() == CameraInfo.CameraType.AGENTSHARE) {
				type.setVisibility(View.VISIBLE);
				type.setText(R.string.agentShare);
			} else {
				type.setVisibility(View.GONE);
			}
			transState.setVisibility(info.isTrans() ? View.VISIBLE : View.GONE);
			cloudState.setVisibility(View.VISIBLE);
			// The cloud icon is enabled for ACTIVE, shown disabled for INACTIVE or ORDERED, and
			// hidden for any other cloud state.
			switch (info.getCloudstate()) {
			case ACTIVE:
				cloudState.setEnabled(true);
				break;
			case INACTIVE:
			case ORDERED:
				cloudState.setEnabled(false);
				break;
			default:
				cloudState.setVisibility(View.GONE);
				break;
			}

			// The grid is shown only for the row whose position equals selectedPosition. The value
			// -1 matches no row.
			settingItemsgridView
					.setVisibility(v.selectedPosition == position ? View.VISIBLE
							: View.GONE);
			if (v.selectedPosition == position) {
				ListAdapter settingItems = settingItemsgridView
						.getAdapter();
				VideoListFragmentV2.FunctionAdapter grid_adapter;
				List functions;
				// The grid adapter is created once per grid view and then reused. On a later bind
				// its backing list is cleared and refilled in place, so both the adapter and the
				// list stay the same objects.
				if (settingItems == null) {
					settingItemsgridView.setEmbeded(true);
					functions = new ArrayList();
					grid_adapter = v.new FunctionAdapter(functions);
					settingItemsgridView.setAdapter(grid_adapter);
				} else {
					grid_adapter = (VideoListFragmentV2.FunctionAdapter) settingItems;
					functions = grid_adapter.getFunctions();
					functions.clear();
				}

				// && binds tighter than ||, so this reads as (not a trans device, not AGENTSHARE,
				// list not DEMO and not shared) or any of Dkb, Qdb, Txb or micro-class. For
				// example, a shared Dkb device still gets the full menu, while a shared plain
				// camera falls to the else branch and gets only the photo entry.
				if (!info.isTransDev()
						&& info.getCameraType() != CameraInfo.CameraType.AGENTSHARE
						&& v.cameraType != CameraInfo.CameraType.DEMO
						&& !info.isShared() || info.isDkb() || info.isQdb()
						|| info.isTxb() || info.isMicroClass()) {
					// Every device in this branch gets the set-nickname entry first. Its dialog
					// uses request code 12, which onPositiveButtonClicked(int, View) validates
					// before starting CameraModifyTask.
					final VideoListFragmentV2.FunctionItem grid_adapter_items1 = new VideoListFragmentV2.FunctionItem();
					grid_adapter_items1.iconRes = R.drawable.modifycamera;
					grid_adapter_items1.titleRes = R.string.setnick;
					grid_adapter_items1.clickListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							VodDialogFragment
									.createBuilder(v.getContext(),
											v.getFragmentManagerAuto())
									.setTargetFragment(v, 12)
									.setLayoutRes(
											R.layout.fragment_set_camera_nick_name)
									.setTitle(R.string.setnick)
									.setPositiveButtonText(R.string.done_action)
									.setNegativeButtonText(R.string.cancel_action)
									.show();
						}
					};
					// addFunction counts the entries, so the order of these calls decides which
					// entries are visible before the more entry appears.
					v.addFunction(functions, grid_adapter_items1);
					// Dkb devices get three entries: nickname, detail and link list. That stays
					// under five, so no more entry is added.
					if (info.isDkb()) {
						VideoListFragmentV2.FunctionItem grid_adapter_items2 = new VideoListFragmentV2.FunctionItem();
						grid_adapter_items2.iconRes = R.drawable.message;
						grid_adapter_items2.titleRes = R.string.dkb_kltj;
						grid_adapter_items2.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								openDeviceDetail(v, info);
							}
						};
						v.addFunction(functions, grid_adapter_items2);

						VideoListFragmentV2.FunctionItem link = new VideoListFragmentV2.FunctionItem();
						link.iconRes = R.drawable.remindermatch;
						link.titleRes = R.string.dkb_link;
						link.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								// onActivityResult does not list request code 18, so a successful
								// return only redraws the list.
								DkbLinkListActivity_.intent(v)
										.devSn(info.getCamerain())
										.startForResult(18);
							}
						};
						v.addFunction(functions, link);
					} else if (info.isQdb()) {
						VideoListFragmentV2.FunctionItem item1 = new VideoListFragmentV2.FunctionItem();
						item1.iconRes = R.drawable.message;
						item1.titleRes = R.string.qdb_tsls;
						item1.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								openDeviceDetail(v, info);
							}
						};
						v.addFunction(functions, item1);

						VideoListFragmentV2.FunctionItem item2 = new VideoListFragmentV2.FunctionItem();
						item2.iconRes = R.drawable.takecare;
						item2.titleRes = R.string.signin_push;
						item2.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								SigninPushAddActivity_.intent(v.getContext())
										.camerain(info.getCamerain()).start();
							}
						};
						v.addFunction(functions, item2);

						VideoListFragmentV2.FunctionItem item3 = new VideoListFragmentV2.FunctionItem();
						item3.iconRes = R.drawable.email;
						item3.titleRes = R.string.signin_email;
						item3.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								SigninEmailListActivity_.intent(v.getContext())
										.camerain(info.getCamerain()).start();
							}
						};
						v.addFunction(functions, item3);

						VideoListFragmentV2.FunctionItem item4 = new VideoListFragmentV2.FunctionItem();
						item4.iconRes = R.drawable.delete;
						item4.titleRes = R.string.delete;
						item4.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								// On RESULT_OK, request code 3 makes onActivityResult reload the
								// whole camera list.
								UnBindActivity_.intent(v)
										.camerain(info.getCamerain())
										.startForResult(3);
							}
						};
						v.addFunction(functions, item4);
					} else if (info.isTxb()) {
						// 配对
						VideoListFragmentV2.FunctionItem item1 = new VideoListFragmentV2.FunctionItem();
						item1.iconRes = R.drawable.remindermatch;
						item1.titleRes = R.string.txb_pd;
						item1.clickListener = new OnClickListener() {
							public void onClick(View view) {
								TxbPdActivity_.intent(v.getActivity())
										.cameraInfo(info).start();
							}
						};
						v.addFunction(functions, item1);
						// 已匹配灯
						VideoListFragmentV2.FunctionItem item2 = new VideoListFragmentV2.FunctionItem();
						item2.iconRes = R.drawable.matchlist;
						item2.titleRes = R.string.txb_ypd;
						item2.clickListener = new OnClickListener() {
							public void onClick(View view) {
								TxbListActivity_.intent(v.getActivity())
										.cameraInfo(info).start();
							}
						};
						v.addFunction(functions, item2);
						// 消息
						VideoListFragmentV2.FunctionItem askMessage = new VideoListFragmentV2.FunctionItem();
						askMessage.iconRes = R.drawable.message;
						askMessage.titleRes = R.string.txb_xx;
						askMessage.clickListener = new OnClickListener() {
							public void onClick(View view) {
								// Action 4 opens AlarmListActivity_ directly and skips the share
								// and password checks. The plain camera's message entry instead
								// goes through chooseCameraWithShareCheck.
								v.startCameraActivity(4, info);
							}
						};
						v.addFunction(functions, askMessage);
						// 提醒设置
						VideoListFragmentV2.FunctionItem item3 = new VideoListFragmentV2.FunctionItem();
						item3.iconRes = R.drawable.pushmessage;
						item3.titleRes = R.string.alarmAllset;
						item3.clickListener = new OnClickListener() {
							public void onClick(View view) {
								AlarmTimeCheckActivity_.intent(v.getContext())
										.cameraInfo(info).start();
							}
						};
						v.addFunction(functions, item3);

						VideoListFragmentV2.FunctionItem item4 = new VideoListFragmentV2.FunctionItem();
						item4.iconRes = R.drawable.delete;
						item4.titleRes = R.string.delete;
						item4.clickListener = new OnClickListener() {
							public void onClick(View view) {
								UnBindActivity_.intent(v)
										.camerain(info.getCamerain())
										.startForResult(3);
							}
						};
						v.addFunction(functions, item4);
					} else if (info.isMicroClass()) {
						// 分享
						VideoListFragmentV2.FunctionItem item1 = new VideoListFragmentV2.FunctionItem();
						item1.iconRes = R.drawable.sharecamera;
						item1.titleRes = R.string.shareSet;
						item1.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								ShareSetActivity_.intent(v).cameraInfo(info)
										.start();
							}
						};
						v.addFunction(functions, item1);
						// 设备更换
						if (v.bindDevice.hasCrmBind(v.getContext())) {
							VideoListFragmentV2.FunctionItem item2 = new VideoListFragmentV2.FunctionItem();
							item2.iconRes = R.drawable.changedevice;
							item2.titleRes = R.string.changeDevice;
							item2.clickListener = new OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(
											v.getBaseActivity(),
											ChangeDeviceActivity.class);
									intent.putExtra("CAMERAION", info);
									// On RESULT_OK, request code 9 reloads the camera list.
									v.startActivityForResult(intent, 9);
								}
							};
							v.addFunction(functions, item2);
						}
						// 退订
						if (v.messageService.hasService()
								&& v.user.getUserType().equals("1")) {
							VideoListFragmentV2.FunctionItem item3 = new VideoListFragmentV2.FunctionItem();
							item3.iconRes = R.drawable.delete;
							item3.titleRes = R.string.quitSubscription;
							item3.clickListener = new OnClickListener() {
								@Override
								public void onClick(View view) {
									final Map<String, Object> params = new HashMap();
									params.put("cameraInfo", info);
									v.runTask(QuitSubscriptionTask.class,
											params);
								}
							};
							v.addFunction(functions, item3);
						}
						if (!v.user.getUserType().equals("1")) {
							VideoListFragmentV2.FunctionItem item4 = new VideoListFragmentV2.FunctionItem();
							item4.iconRes = R.drawable.delete;
							item4.titleRes = R.string.delete;
							item4.clickListener = new OnClickListener() {
								@Override
								public void onClick(View view) {
									UnBindActivity_.intent(v)
											.camerain(info.getCamerain())
											.startForResult(3);
								}
							};
							v.addFunction(functions, item4);
						}
					} else {
						// 拍照
						VideoListFragmentV2.FunctionItem item1 = new VideoListFragmentV2.FunctionItem();
						item1.iconRes = R.drawable.photo;
						item1.titleRes = R.string.photo;
						item1.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								// Action 7 maps to ImageActivity and action 6 to RecordActivity.
								// startCameraActivity runs them without the share or password
								// checks.
								v.startCameraActivity(7, info);
							}
						};
						v.addFunction(functions, item1);
						// 录像
						VideoListFragmentV2.FunctionItem item2 = new VideoListFragmentV2.FunctionItem();
						item2.iconRes = R.drawable.video;
						item2.titleRes = R.string.record_search;
						item2.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								v.startCameraActivity(6, info);
							}
						};
						v.addFunction(functions, item2);
						// 消息
						VideoListFragmentV2.FunctionItem item3 = new VideoListFragmentV2.FunctionItem();
						item3.iconRes = R.drawable.message;
						item3.titleRes = R.string.message;
						item3.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								v.chooseCameraWithShareCheck(info, 4);
							}
						};
						v.addFunction(functions, item3);
						// 提醒设置
						VideoListFragmentV2.FunctionItem item4 = new VideoListFragmentV2.FunctionItem();
						item4.iconRes = R.drawable.pushmessage;
						item4.titleRes = R.string.alarmAllset;
						item4.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								AlarmTimeCheckActivity_.intent(v.getContext())
										.cameraInfo(info).start();
							}
						};
						v.addFunction(functions, item4);
						// 分享
						VideoListFragmentV2.FunctionItem item5 = new VideoListFragmentV2.FunctionItem();
						item5.iconRes = R.drawable.sharecamera;
						item5.titleRes = R.string.shareSet;
						item5.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								ShareSetActivity_.intent(v)
										.cameraInfo(info).start();
							}
						};
						v.addFunction(functions, item5);
						// wifi设置
						VideoListFragmentV2.FunctionItem item6 = new VideoListFragmentV2.FunctionItem();
						item6.iconRes = R.drawable.wifiset;
						item6.titleRes = R.string.setwifi;
						item6.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								NewWifiSetActivity_.intent(v.getContext())
										.start();
							}
						};
						v.addFunction(functions, item6);
						// texiaobao 设备关联
						VideoListFragmentV2.FunctionItem item7 = new VideoListFragmentV2.FunctionItem();
						item7.iconRes = R.drawable.remindermatch;
						item7.titleRes = R.string.txb_link;
						item7.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								TxbLinkListActivity_.intent(v.getContext())
										.cameraInfo(info).start();
							}
						};
						v.addFunction(functions, item7);

						// An ACTIVE cloud sets the storage policy name as a subtitle, which
						// FunctionAdapter shows in place of the title. INACTIVE or ORDERED shows
						// the plain cloud-record title. Both click handlers have empty bodies, and
						// any other state adds no entry.
						switch (info.getCloudstate()) {
						case ACTIVE:
							VideoListFragmentV2.FunctionItem item8 = new VideoListFragmentV2.FunctionItem();
							item8.iconRes = R.drawable.cloudstate_active;
							v.getResources()
									.getIdentifier(
											"opencloudST"
													+ info.getCloud()
															.getStoragePolicy(),
											"string",
											HomecaApplication_.getInstance()
													.getPackageName());
							item8.subtitle = info.getCloud()
									.getStoragePolicyName();
							item8.clickListener = new OnClickListener() {
								@Override
								public void onClick(View view) {
								}
							};
							v.addFunction(functions, item8);
							break;
						case INACTIVE:
						case ORDERED:
							VideoListFragmentV2.FunctionItem item9 = new VideoListFragmentV2.FunctionItem();
							item9.iconRes = R.drawable.cloud;
							item9.titleRes = R.string.cloudRecord;
							item9.clickListener = new OnClickListener() {
								@Override
								public void onClick(View view) {
								}
							};
							v.addFunction(functions, item9);
							break;
						}
						// 设备更换
						if (v.bindDevice.hasCrmBind(v.getContext())) {
							VideoListFragmentV2.FunctionItem item10 = new VideoListFragmentV2.FunctionItem();
							item10.iconRes = R.drawable.changedevice;
							item10.titleRes = R.string.changeDevice;
							item10.clickListener = new OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(
											v.getBaseActivity(),
											ChangeDeviceActivity.class);
									intent.putExtra("CAMERAION", info);
									v.startActivityForResult(intent, 9);
								}
							};
							v.addFunction(functions, item10);
						}
						if (v.messageService.hasService()
								&& v.user.getUserType().equals("1")) {
							VideoListFragmentV2.FunctionItem item11 = new VideoListFragmentV2.FunctionItem();
							item11.iconRes = R.drawable.delete;
							item11.titleRes = R.string.quitSubscription;
							item11.clickListener = new OnClickListener() {
								@Override
								public void onClick(View view) {
									final Map<String, Object> params = new HashMap();
									params.put("cameraInfo", info);
									v.runTask(QuitSubscriptionTask.class,
											params);
								}
							};
							v.addFunction(functions, item11);
						}
						if (!v.user.getUserType().equals("1")) {
							VideoListFragmentV2.FunctionItem item12 = new VideoListFragmentV2.FunctionItem();
							item12.iconRes = R.drawable.delete;
							item12.titleRes = R.string.delete;
							item12.clickListener = new OnClickListener() {
								@Override
								public void onClick(View view) {
									UnBindActivity_.intent(v)
											.camerain(info.getCamerain())
											.startForResult(3);
								}
							};
							v.addFunction(functions, item12);
						}
					}
					// The hardware update entry comes last. It is visible only when the branch
					// above added fewer than five entries, as for Dkb devices, or once more has
					// been tapped.
					if (info.isUpdate()) {
						VideoListFragmentV2.FunctionItem item13 = new VideoListFragmentV2.FunctionItem();
						item13.iconRes = R.drawable.hardupdate;
						item13.titleRes = R.string.hardupdate;
						item13.clickListener = new OnClickListener() {
							@Override
							public void onClick(View view) {
								UpdateActivity_.intent(v.getContext())
										.cameraInfo(info).start();
							}
						};
						v.addFunction(functions, item13);
					}
				} else {
					// 拍照
					VideoListFragmentV2.FunctionItem item1 = new VideoListFragmentV2.FunctionItem();
					item1.iconRes = R.drawable.photo;
					item1.titleRes = R.string.photo;
					item1.clickListener = new OnClickListener() {
						@Override
						public void onClick(View view) {
							v.startCameraActivity(7, info);
						}
					};
					v.addFunction(functions, item1);
					CameraInfo.CameraType cameraType = info.getCameraType();
					CameraInfo.CameraType tempType = CameraInfo.CameraType.PERSONALSHARE;
				}
				// The backing list was changed in place, so the grid adapter must be told to
				// redraw.
				grid_adapter.notifyDataSetChanged();
			}
			test.setText(info.getCamerasn());
		}
	}

	/**
	 * Qdb details open on yesterday's date: the calendar starts at now and moves back one day of
	 * the month, so on the 1st it rolls into the last day of the previous month. Any other device
	 * opens DkbActivity_ with only its id.
	 */
	private static void openDeviceDetail(final VideoListFragmentV2 v,
			CameraInfo info) {
		if (info.isQdb()) {
			final Calendar baseActivity = Calendar.getInstance();
			baseActivity.setTime(new Date());
			baseActivity.add(Calendar.DAY_OF_MONTH, -1);
			TrapInfoActivity_.intent(v).camerain(info.getCamerain())
					.date(baseActivity.getTime()).start();
		} else {
			DkbActivity_.intent(v).camerain(info.getCamerain()).start();
		}
	}

	/**
	 * AndroidAnnotations injects this from the string-array resource named after the field.
	 */
	@StringArrayRes
	protected String[] resStrings;
	/**
	 * The last camera tapped or opened from an alarm. The password dialog callback and the
	 * background hardware update read it.
	 */
	CameraInfo selectedCamera;
	DisplayOptions imageOptions;
	DisplayOptions memoryCacheOptions;
	/**
	 * The list type actually in use. onCreate folds DKB, QDB and TXB requests into PERSONAL, and
	 * requestedCameraType keeps the original value.
	 */
	CameraInfo.CameraType cameraType;
	/**
	 * Sent as uname only in PERSONAL list requests. It is null until the first search and empty
	 * after the search view closes.
	 */
	String searchKeyword;
	public CameraListAdapter cameraAdapter = null;
	IMessageService messageService;
	ActivityHelper helper;
	/**
	 * Set while a list load runs and cleared in onPostExecute or onCancelled. onVisible checks it
	 * so the alarm camera is not looked up in a list that is still loading.
	 */
	GetCameraListTask cameraListTask = null;
	/**
	 * The more entry sets this and nothing in the class clears it. From then on, every row's grid
	 * shows all of its functions.
	 */
	boolean moreExpanded = false;
	public GroupInfo groupInfo;
	/**
	 * A camera id picked up from the alarm notification in onResume. It is set to null once a
	 * matching camera has been opened.
	 */
	private String alarmCamerain;
	private VideoListFragmentV2.VideoListReceiver receiver;
	private PullToRefreshListView listView = null;
	private IBindDevice bindDevice;
	/**
	 * The master list. The row adapter shares this same object until a filter publishes its own
	 * list.
	 */
	private List<CameraInfo> cameraList = null;
	private User user;
	/**
	 * Index of the row whose grid is expanded, and the index used by the nickname, code-rate and
	 * modify-result handlers. Reloads and filters reset it to -1.
	 */
	private int selectedPosition = -1;
	private CameraInfo.CameraType requestedCameraType;

	/**
	 * Opens the camera named by a pending alarm, but only in PERSONAL lists. Ids are compared
	 * ignoring case. alarmCamerain is set to null before opening, so a later call does not open
	 * the same camera again. If nothing matches, the id stays pending for the next load.
	 */
	final private void openAlarmCamera() {
		if (cameraType != CameraInfo.CameraType.PERSONAL) {
			return;
		}
		CameraInfo entry = null;
		for (int i = 0; i < cameraList.size(); i++) {
			entry = cameraList.get(i);
			if (alarmCamerain == null
					|| !entry.getCamerain()
							.equalsIgnoreCase(alarmCamerain)) {
				continue;
			}
			alarmCamerain = null;
			selectedCamera = entry;
			HomecaApplication.instance.setHM(entry);
			chooseCameraWithShareCheck(
					entry,
					1);
			break;
		}

	}


	/**
	 * Share-type cameras (AGENTSHARE or PERSONALSHARE) first need their share setting read off the
	 * main thread. All other cameras go straight to _choose.
	 */
	final void chooseCameraWithShareCheck(CameraInfo camera, int action) {
		if (camera.getCameraType() == CameraInfo.CameraType.AGENTSHARE
				|| camera.getCameraType() == CameraInfo.CameraType.PERSONALSHARE) {
			checkShareConfig(camera, action);
		} else {
			_choose(camera, action);
		}
	}

	/**
	 * Runs on a background thread through AndroidAnnotations. The web call blocks, and its result
	 * is passed to the UI-thread method below.
	 */
	@Background
	public void checkShareConfig(final CameraInfo camera, final int action) {

		final ServiceResult result = HomecaApplication.instance
				.getAgentFactory().getAgentWebService()
				.shareConfigRead(camera.getCamerain());
		onShareConfigRead(result, camera, action);

	}

	@UiThread
	public void onShareConfigRead(ServiceResult result, CameraInfo camera,
			int action) {

		// Opening is allowed by default: any non-OK result lets the camera open. Only an OK reply
		// whose data is not "true" (ignoring case) blocks it with a toast. On OK the return data
		// is cast to a String.
		boolean sharable = true;

		final TaskResult taskResult = result.getResultCode();
		if (taskResult == TaskResult.OK) {
			String sharableString = (String) result.getReturnData();
			sharable = sharableString.equalsIgnoreCase("true");
		}

		if (sharable) {
			_choose(camera, action);
		} else {
			ToastUtil.makeText(getActivity(),
					R.string.shareDenied,
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Decides what opening a camera does, in this order: an out-of-service camera stops with a
	 * toast, and a trans camera does nothing. An offline camera shows a toast, except Qdb, Dkb and
	 * Txb devices, which stay silent. A shared camera in a PERSONAL list may ask for the share
	 * password, and any other camera may ask for the access password. Otherwise the activity
	 * starts directly.
	 */
	public void _choose(CameraInfo camera, int action) {
		boolean isInformedUserServerStopped = false;

		if (camera.isOutOfService()) {
			// 服务停启通知
			ToastUtil
					.makeText(
							getBaseActivity(),
							getResources().getString(R.string.yourdevice)
									+ camera.getCamerain()
									+ getResources().getString(R.string.stopserver),
							Toast.LENGTH_SHORT).show();
			isInformedUserServerStopped = true;
		}
		if (isInformedUserServerStopped) {
			return;
		}
		if (camera.isTrans()) {
			return;
		} else {
			if (camera.isRealOffLine()) {
				if (!camera.isQdb() && !camera.isDkb()
						&& !camera.isTxb()) {
					if (camera.isTransDev()) {
						ToastUtil.makeText(getBaseActivity(),
								R.string.trans_offline,
								Toast.LENGTH_SHORT).show();
					} else {
						ToastUtil
								.makeText(
										getBaseActivity(),
										getResources().getString(R.string.notonline),
										Toast.LENGTH_SHORT)
								.show();
					}
				}
			} else if (cameraType ==
					CameraInfo.CameraType.PERSONAL
					&& camera.isShared()) {
				// Action 4 is the message screen, which shared devices are not allowed to view.
				if (action == 4) {
					ToastUtil
							.makeText(
									getBaseActivity(),
									getResources().getString(R.string.sharedevicelookalarminfo),
									Toast.LENGTH_SHORT)
							.show();
				} else if (camera.isNeedSharePassword()) {
					// The requested action is not passed on. The dialog returns code 2, and after
					// the password check onPositiveButtonClicked starts action 2, which opens the
					// same video activity as action 1.
					showPasswordDialog(2);
				} else {
					startCameraActivity(action, camera);
				}
			} else if (camera.isNeedPassword()) {
				showPasswordDialog(1);
			} else {
				startCameraActivity(action, camera);
			}
		}
	}

	/**
	 * Posted to the UI thread with a 200 ms delay. It only ends the refresh indicator and is used
	 * when a load is skipped.
	 */
	@UiThread(delay = 200)
	public void loadIfVisible() {
		listView.onRefreshComplete();
	}

	/**
	 * Cancels the activity's running tasks, then starts the list task for cameraType. A
	 * non-refresh (pull-up) load in cache-only mode just stops the spinner. Only PERSONAL sends
	 * the refresh flag and keyword; AGENTSHARE and DEMO ignore them. Task results come back
	 * through onPostExecute, and the shown rows change when a listret broadcast for this type
	 * arrives.
	 */
	private void loadCameraList(boolean refresh) {
		getBaseActivity().cancelAll();
		if (!refresh && HomecaApplication.instance.cacheOnly) {
			loadIfVisible();
			return;
		}
		Map<String, Object> params = new HashMap();
		params.put("refresh", refresh);
		params.put("uname", searchKeyword);
		// Camera types not listed here start no task and leave cameraListTask unchanged.
		switch (cameraType) {
		case AGENTSHARE:
			cameraListTask = (GetCameraListTask)runTask(
					GetCameraListTask.AgentShareTask.class);
			break;
		case PERSONAL:
			cameraListTask = (GetCameraListTask)runTask(
					GetCameraListTask.PersonalTask.class, params);
			break;
		case DEMO:
			cameraListTask = (GetCameraListTask)runTask(
					GetCameraListTask.DemoTask.class);
			break;
		}
		if (refresh) {
			onRefreshSmoke();
		}
	}

	/**
	 * Copies the app's list for cameraType into cameraList in place. The adapter therefore sees
	 * the change until a filter has given it its own list. The ad background is removed only when
	 * cameras exist. The selection is cleared because row positions can change after a reload.
	 */
	private void refreshCameraList() {
		cameraList.clear();
		List<CameraInfo> tempCameraList =
				HomecaApplication.instance.getCameraInfoList(cameraType);
		if (tempCameraList != null && tempCameraList.size() > 0) {
			listView.setBackgroundDrawable(null);
			cameraList.addAll(tempCameraList);
		}
		selectedPosition = -1;
		cameraAdapter.notifyDataSetChanged();
	}

	// Shows at most five functions plus a "more" entry until the list is expanded
	private void addFunction(List<FunctionItem> functions, FunctionItem item) {
		if (moreExpanded) {
			functions.add(item);
		} else {
			// For example, with four entries the fifth is appended and the more entry follows,
			// making six. Every later call returns here at the size check until more is tapped.
			if (functions.size() >= 5) {
				return;
			}
			functions.add(item);
			if (functions.size() == 5) {
				FunctionItem allItem = new FunctionItem();
				allItem.iconRes = R.drawable.more_fun;
				allItem.titleRes = R.string.more_setting;
				allItem.clickListener = new View.OnClickListener() {
					public final void onClick(View paramView) {
						// Once the flag is set, redrawing makes bindCameraItem rebuild the grid
						// with no limit.
						VideoListFragmentV2.this.moreExpanded = true;
						VideoListFragmentV2.this.cameraAdapter
								.notifyDataSetChanged();
					}
				};
				functions.add(allItem);
			}
		}
	}

	/**
	 * Fills the list from the app's cache first. If that gives no cameras, a cached ad image named
	 * from the agent id becomes the list background if it can be decoded, and a server refresh is
	 * forced.
	 */
	@Override
	public final void loadData() {
		super.loadData();
		refreshCameraList();
		if (cameraList == null || cameraList.size() <= 0) {
			String str = this.user.getAgentid() + "_ADR_Ad.png";
			if (FileUtil.isFileExist(FileUtil.cacheDir + str)) {
				Drawable baseActivity = Drawable
						.createFromPath(FileUtil.cacheDir + str);
				if (baseActivity != null) {
					listView.setBackgroundDrawable(
							baseActivity);
				}
			}
			loadCameraList(true);
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 10 is the delete-camera screen opened when a task reports TOOMANYCAMERA. It
		// reloads the list whatever the result code is.
		if (requestCode == 10) {
			loadCameraList(true);
			return;
		}

		String.format("requestCode %d, resultCode %d", requestCode, resultCode);
		// Result 17 must carry a CAMERAION extra, which is then handed
		// on to ChangeDeviceActivity.
		if (resultCode != Activity.RESULT_OK) {
			if (resultCode == 17) {
				CameraInfo c = (CameraInfo) data.getExtras()
						.getSerializable("CAMERAION");
				// 设备转让
				Intent intent2 = new Intent(getBaseActivity(),
						ChangeDeviceActivity.class);
				intent2.putExtra("CAMERAION", c);
				startActivityForResult(intent2, 9);
				return;
			}
			cameraAdapter.notifyDataSetChanged();
			return;
		}
		// On RESULT_OK, request codes 1 and 2 (video screens) send back an updated camera. Codes
		// 3, 5, 6, 7 and 9 reload the list, 22 does nothing, and any other code redraws.
		if (requestCode != 1
				&& requestCode != 2) {
			if (requestCode == 5
					|| requestCode == 9
					|| requestCode == 6
					|| requestCode == 7
					|| requestCode == 3) {
				loadCameraList(true);
				return;
			}
			if (requestCode == 22) {
				return;
			} else {
				cameraAdapter.notifyDataSetChanged();
				return;
			}
		} else {
			// The returned camera is matched with compareTo, and only the first match is updated.
			// Its name is replaced by the full camerasn, and its access codes and status are
			// copied over.
			CameraInfo roi = (CameraInfo) data.getExtras()
					.getSerializable("CAMERAION");
			Iterator iterator = cameraList.iterator();
			while (iterator.hasNext()) {
				CameraInfo roii = (CameraInfo) iterator.next();
				if (roi.compareTo(roii) != 0) {
					continue;
				}
				roii.setCamerasn(roi.getFullCamerasn());
				roii.setAccess_code(roi.getAccess_code());
				roii.setSaccessCode(roi.getSaccessCode());
				roii.setviStatus(roi.getviStatus());
				break;
			}

			cameraAdapter.notifyDataSetChanged();

		}

	}

	@Override
	public void onCancelled(final BaseTask task, final Bundle state) {
		super.onCancelled(task, state);
		// Clearing the field lets onVisible open an alarm camera again after a cancelled load.
		if (task instanceof GetCameraListTask) {
			cameraListTask = null;
		}
	}


	/**
	 * Requires a CAMERATYPE argument, and DKB, QDB and TXB are shown as PERSONAL lists. The bind
	 * and message services are fetched only for PERSONAL, so any code that reads them must run
	 * only in such lists. Both image option sets round corners by 5 dp in RGB_565; only the first
	 * also caches on disc.
	 */
	@Override
	public void onCreate(final Bundle state) {
		super.onCreate(state);
		requestedCameraType = (CameraInfo.CameraType) getArguments()
				.getSerializable("CAMERATYPE");
		switch (requestedCameraType) {
		case DKB:
		case QDB:
		case TXB:
			cameraType = CameraInfo.CameraType.PERSONAL;
			break;
		default:
			cameraType = requestedCameraType;
		}
		user = HomecaApplication.instance.getCurrentUser();
		if (cameraType == CameraInfo.CameraType.PERSONAL) {
			bindDevice = HomecaApplication.instance.getAgentFactory()
					.getBindDevice();
			messageService = HomecaApplication.instance.getAgentFactory()
					.getMessageService();
		}
		helper = new ActivityHelper(getActivity());
		cameraList = new ArrayList<CameraInfo>();
		cameraAdapter = new CameraListAdapter(cameraList);
		final float curve = DensityUtil.dip2px(getContext(), 5);
		imageOptions = new DisplayOptions.DisplayOptionsBuilder()
				.cacheOnDisc().imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedCornersTransformation(curve,
						curve,
						true, false, false,
						true))
				.build();
		memoryCacheOptions = new DisplayOptions.DisplayOptionsBuilder()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedCornersTransformation(curve,
						curve,
						true, false, false,
						true))
				.build();

	}


	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

		// The receiver is registered here and unregistered in onDetach, so broadcasts are handled
		// only while the fragment is attached.
		this.receiver = new VideoListFragmentV2.VideoListReceiver();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.seldeno.homeca.intent.refresh.videolist");
		intentFilter.addAction("com.seldeno.homeca.intent.refresh.smoke");
		intentFilter.addAction("com.seldeno.homeca.intent.sharecontent");
		intentFilter.addAction("com.seldeno.homeca.intent.listret");
		intentFilter.addAction("com.seldeno.homeca.intent.stateret");
		BroadcastManager.getInstance(getActivity()).registerReceiver(
				this.receiver, intentFilter);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// The add and refresh items have no ids, so onOptionsItemSelected identifies them by
		// comparing titles with these same strings.
		if (cameraType == CameraInfo.CameraType.PERSONAL) {
			menu.add(getString(R.string.add))
					.setIcon(R.drawable.ic_add_white_24dp)
					.setShowAsAction(
							MenuItem.SHOW_AS_ACTION_ALWAYS);
		}

		inflater.inflate(R.menu.menu_search, menu);

		menu.add(getString(R.string.refresh))
				.setIcon(R.drawable.ic_refresh_white_24dp)
				.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

		final MenuItem addMenuItem = menu.findItem(R.id.search_action);

		final SearchView searchView = (SearchView) MenuItemCompat
				.getActionView(addMenuItem);
		// Submitting a search stores the keyword and reloads from the server. Typing alone does
		// nothing, because onQueryTextChange returns false.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			public final boolean onQueryTextSubmit(String searchText) {
				searchKeyword = searchText;
				searchView.clearFocus();
				loadCameraList(true);
				return true;
			}

			public final boolean onQueryTextChange(String text) {
				return false;
			}
		});
		searchView.setOnCloseListener(new SearchView.OnCloseListener() {
			// Closing the search clears the keyword to an empty string and reloads. Returning
			// false keeps the search view's own close behaviour.
			public final boolean onClose() {
				searchKeyword = "";
				searchView.clearFocus();
				loadCameraList(true);
				return false;
			}
		});
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.simple_pull_list_v3, container,
				false);

		view.setBackgroundColor(getResources().getColor(R.color.white));
		listView = (PullToRefreshListView) view.findViewById(R.id.listview);
		listView.setAdapter(cameraAdapter);

		listView.setMode(PullToRefreshBase.Mode.BOTH);
		// Pull-down forces a server reload. Pull-up calls loadCameraList(false), which in
		// cache-only mode only ends the spinner.
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public final void onPullDownToRefresh(
					PullToRefreshBase<ListView> pullToRefreshView) {

				loadCameraList(true);
			}

			@Override
			public final void onPullUpToRefresh(
					PullToRefreshBase<ListView> pullToRefreshView) {

				loadCameraList(false);
			}
		});

		return view;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Items are matched by title text, so a translated title must match the same string
		// resource that created the item.
		if (item.getTitle().equals(
				getResources().getString(R.string.refresh))) {
			loadCameraList(true);
			return true;
		}
		if (item.getTitle().equals(getResources().getString(R.string.add))) {
			// On RESULT_OK, request 5 reloads the camera list.
			AddDeviceActivity_.intent(this).startForResult(5);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		BroadcastManager
				.getInstance(getActivity())
				.unregisterReceiver(receiver);

	}

	/**
	 * Ignores results once there is no base activity. TOOMANYCAMERA from any task opens the
	 * delete-camera screen with the INFO payload under request 10, then stops. A list task then
	 * ends the spinner, clears cameraListTask and tries the pending alarm camera; a session
	 * timeout asks the activity to restart. Only OK results are handled further.
	 */
	@Override
	public void onPostExecute(final BaseTask task, final Bundle data) {
		super.onPostExecute(task, data);
		if (getBaseActivity() == null) {
			return;
		}
		TaskResult result = (TaskResult) data.getSerializable("RESULT");

		if (result == TaskResult.TOOMANYCAMERA) {
			Intent intent = new Intent(getBaseActivity(),
					DelCameraActivity.class);
			intent.putExtra("crmData", data.getSerializable("INFO"));
			startActivityForResult(intent, 10);
			listView.onRefreshComplete();
			return;
		}

		if (task instanceof GetCameraListTask) {
			listView.onRefreshComplete();
			cameraListTask = null;
			openAlarmCamera();
			if (result == TaskResult.SESSIONOUTOFTIME) {
				getBaseActivity().checkRestart();
			}
		}
		switch (result) {
		case OK:
			if (task instanceof CrmOrderNoQueryTask) {
				CameraInfo cameraInfo = (CameraInfo) data
						.getSerializable("CAMERAION");
				SimpleDialogFragment.createBuilder(getContext(), getFragmentManagerAuto())
						.setTitle(R.string.app_tip)
						.setMessage(getResources().getString(R.string.devicenick) + "\n      "
								+ cameraInfo.getCamerasn() + "\n" + getResources().getString(R.string.devicenum)
								+ "\n      " + cameraInfo.getCamerain() + "\n"
								+ getResources().getString(R.string.ordernum) + "\n      "
								+ data.getString("INFO"))
						.setPositiveButtonText(R.string.done_action)
						.show();
			} else if (task instanceof CameraModifyTask) {
				int result2 = data.getInt("INFO");
				// Modify results apply to the camera at selectedPosition, the same index the
				// nickname dialog used when it started the task.
				CameraInfo camera = cameraList.get(selectedPosition);
				// INFO 201 shows the password-input error, 1 means success, and any other value
				// means failure. On success, deal type 14 stores shareAcc as the new name and 16
				// stores it as the access code.
				if (result2 == 201) {
					ToastUtil
							.makeText(
									getContext(),
									getResources().getString(R.string.accountpwdinputerror),
									Toast.LENGTH_SHORT)
							.show();
				} else {
					if (result2 == 1) {
						ToastUtil
								.makeText(
										getContext(),
										getResources().getString(R.string.modifysucc),
										Toast.LENGTH_SHORT)
								.show();
						CameraModifyTask modifyTask = (CameraModifyTask) task;
						switch (modifyTask.getDealType()) {
						case 14:
							camera.setCamerasn(modifyTask.getShareAcc());
							break;
						case 16:
							camera.setAccess_code(modifyTask.getShareAcc());
							break;
						}

						cameraAdapter.notifyDataSetChanged();
					} else {
						ToastUtil
								.makeText(
										getContext(),
										getResources().getString(R.string.modifyfail),
										Toast.LENGTH_SHORT)
								.show();
					}
				}
			}
			break;

		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
		// List tasks and modify tasks show their own progress message, and every other task falls
		// back to the base behaviour.
		if (getBaseActivity() == null) {
			return;
		}
		if (task instanceof GetCameraListTask) {
			getBaseActivity().showProgress(
					getString(R.string.getCameraListTaskPre));
			return;
		}
		if (task instanceof CameraModifyTask) {
			getBaseActivity()
					.showProgress(getString(R.string.modifyCameraInfoTaskPre));
			return;
		}
		super.onPreExecute(task);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Only PERSONAL lists with no pending id ask the alarm notification helper for one.
		// onVisible or the next finished list load then opens the camera.
		if (cameraType == CameraInfo.CameraType.PERSONAL && TextUtils.isEmpty(alarmCamerain)) {
			alarmCamerain = AlarmNotification
					.getAndClearCamerain(getBaseActivity());
			new StringBuilder().append("alarmCamerain:").append(alarmCamerain).toString();
		}
	}

	@Override
	public final void onVisible() {

		// While a list load is running, the alarm camera is not looked up. onPostExecute calls
		// openAlarmCamera once the load finishes.
		if (cameraListTask != null) {
			return;
		}

		openAlarmCamera();
	}

	private void showPasswordDialog(int action) {
		// The action doubles as the dialog's request code: 1 checks the access password and 2 the
		// share password in onPositiveButtonClicked.
		VodDialogFragment.createBuilder(getContext(), getFragmentManagerAuto())
				.setTargetFragment(this, action)
				.setTitle(R.string.pleaseInputPassword)
				.setLayoutRes(R.layout.fragment_password)
				.setPositiveButtonText(R.string.done_action)
				.setNegativeButtonText(R.string.cancel_action).show();
	}

	/**
	 * True only inside MainActivity, in a PERSONAL list, when the activity holds share content.
	 * startCameraActivity then opens nothing.
	 */
	private boolean hasShareContent() {
		if (getActivity() instanceof MainActivity) {
			if (cameraType == CameraInfo.CameraType.PERSONAL) {
				if (((MainActivity) getActivity()).getShareContent() != null) {
					getResources().getString(R.string.wx_appid);
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Builds the class name from this class's package and the name for the action, then starts it
	 * for result with the action as request code. CAMERATYPE is always sent as PERSONAL. An
	 * unknown action gives an empty name, and the ClassNotFoundException is only printed.
	 */
	private void startCameraActivity(int action, CameraInfo camera) {
		if (hasShareContent()) {
			return;
		}
		try {
			String pkgName = VideoListFragmentV2.class.getPackage().getName();
			Intent intent = new Intent();
			intent.setClass(getBaseActivity(),
					Class.forName(pkgName + "." + getActivityClassName(action)));
			intent.putExtra("CAMERAION", camera);
			intent.putExtra("CAMERATYPE",
					CameraInfo.CameraType.PERSONAL);
			startActivityForResult(intent, action);
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
	}


	@Override
	public boolean onPositiveButtonClicked(int requestCode, View container) {
		// Codes 1 and 2 check the typed password against selectedCamera and, on a match, start the
		// video activity with the same code. A wrong password only shows a toast.
		if (requestCode == 2) {
			EditText password = (EditText) container
					.findViewById(R.id.editPassword);
			if (selectedCamera.isSharedPassed(password.getText().toString
					())) {
				startCameraActivity(requestCode, selectedCamera);
			} else {
				ToastUtil.makeText(
						getActivity(),
						R.string.errpassword,
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 1) {
			EditText password = (EditText) container
					.findViewById(R.id.editPassword);
			if (selectedCamera.isAccessPassed(password.getText().toString
					())) {
				startCameraActivity(requestCode, selectedCamera);
			} else {
				ToastUtil.makeText(
						getActivity(),
						R.string.errpassword,
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestCode == 12) {
			// Code 12 validates the nickname: it must be non-empty, at most 14 characters, and
			// contain neither the ASCII nor the full-width colon. For example, a 15-character name
			// is rejected. Invalid input returns true. Valid input starts CameraModifyTask with
			// deal type 14 for the camera at selectedPosition.
			final EditText setCameraNickEdit = (EditText) container.findViewById(R.id.editNickName);
			final String sName = setCameraNickEdit.getText().toString();
			if (TextUtils.isEmpty(sName)) {
				ToastUtil.makeText(getContext(), getResources().getString(R.string.adddeviceerror1), Toast.LENGTH_SHORT).show();
				return true;
			}
			if (sName.length() > 14) {
				ToastUtil.makeText(getContext(), getResources().getString(R.string.adddeviceerror3), Toast.LENGTH_SHORT).show();
				return true;
			}
			if (sName.contains(":") || sName.contains("\uff1a")) {
				ToastUtil.makeText(getContext(), getResources().getString(R.string.adddeviceerror4), Toast.LENGTH_SHORT).show();
				return true;
			}
			final CameraInfo selectedCamera = cameraList.get(selectedPosition);
			final Map<String, Object> params = new HashMap();
			params.put("cameraInfo", selectedCamera);
			params.put("dealType", 14);
			params.put("shareAcc", sName);
			runTask(CameraModifyTask.class, params);
		}

		return false;
	}

	@Override
	public boolean onNegativeButtonClicked(int requestCode, View container) {
		return false;
	}

	@Override
	public void onClick(final int requestCode, final int position) {
		// Picker request 13: positions 0 and 1 are stored as code rate "0" or "1" and saved.
		// Higher positions are ignored.
		if (requestCode == 13) {
			if (position < 2) {
				final CameraInfo selectedCamera = cameraList.get(selectedPosition);
				selectedCamera.setCodeRate(String.valueOf(position));
				selectedCamera.saveSet(getContext());
			}
		}
	}

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// Request 21 shows progress and starts the background update. onHardwareUpdateResult
		// dismisses the progress.
		if (requestCode == 21) {
			getBaseActivity().showProgress(getString(R.string.processing));
			runHardwareUpdate();
		}
	}

	@Background
	public void runHardwareUpdate() {
		// The command call blocks, so it runs on a background thread, and its string result goes
		// to the UI thread.
		final WxCameraCommander commander = new WxCameraCommander(selectedCamera);
		final String result = commander.update();
		onHardwareUpdateResult(result);
	}

	@UiThread
	public void onHardwareUpdateResult(final String result) {
		getBaseActivity().dismissProgress();
		// Only "1" counts as an accepted update and shows the tip dialog. Any other value,
		// including null, shows a failure toast.
		if ("1".equals(result)) {
			SimpleDialogFragment.createBuilder(getContext(), getFragmentManagerAuto())
					.setTitle(R.string.tips)
					.setMessage(R.string.hardupdateinfo)
					.setPositiveButtonText(R.string.done_action).show();
		} else {
			getBaseActivity().showToast(R.string.op_failed);
		}
	}

	/**
	 * Grid adapter over a list that bindCameraItem changes in place. getView reuses recycled views
	 * and sets each cell's text, top icon and click listener from its item.
	 */
	final class FunctionAdapter extends BaseAdapter {
		List<FunctionItem> functions;

		public FunctionAdapter(List<FunctionItem> functions) {
			this.functions = functions;
		}

		public List<FunctionItem> getFunctions() {
			return functions;
		}

		@Override
		public int getCount() {
			// A null list counts as zero cells.
			return functions == null ? 0 : functions.size();
		}

		@Override
		public Object getItem(int position) {
			return functions.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.item_checktextview, parent, false);
			}

			CheckedTextView textView = (CheckedTextView) convertView;
			// A non-empty subtitle takes priority over titleRes, which is how the ACTIVE cloud
			// entry shows its policy name.
			if (TextUtils.isEmpty(functions.get(position).subtitle)) {
				textView.setText(functions.get(position).titleRes);
			} else {
				textView.setText(functions.get(position).subtitle);
			}
			final Drawable drawable = getResources().getDrawable(functions.get(position).iconRes);
			// setCompoundDrawables draws nothing without bounds, so they are set to the drawable's
			// minimum size.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			textView.setCompoundDrawables(null, drawable, null, null);
			textView.setOnClickListener(functions.get(position).clickListener);

			return convertView;
		}
	}

	/**
	 * One grid cell: an icon resource, a title resource or an optional subtitle, and the action to
	 * run when it is tapped.
	 */
	static final class FunctionItem {
		int iconRes;
		int titleRes;
		String subtitle;
		OnClickListener clickListener;
	}

	/**
	 * Row adapter that starts on the shared cameraList and switches to the filter's own list once
	 * a filter publishes. getView hands each row to bindCameraItem.
	 */
	public final class CameraListAdapter extends BaseAdapter implements Filterable {

		List<CameraInfo> cameras;
		CameraFilter filter = null;

		public CameraListAdapter(List<CameraInfo> cameras) {
			this.cameras = cameras;
		}

		@Override
		public Filter getFilter() {
			// The filter is created lazily on first request and then reused.
			if (filter == null) {
				filter = new CameraFilter();
			}
			return filter;
		}

		@Override
		public int getCount() {
			return cameras.size();
		}

		@Override
		public Object getItem(int position) {
			return cameras.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						R.layout.image_item_v2, null, false);
			}

			final CameraInfo camera = cameras.get(position);
			bindCameraItem(VideoListFragmentV2.this, convertView, camera, position);
			return convertView;
		}

		final class CameraFilter extends Filter {

			/**
			 * Runs on a worker thread, as Filter requires. With no group, or the root group, it
			 * keeps cameras whose camerasn contains the constraint text. With any other group the
			 * text is ignored: a camera counts as bound when its pure id appears inside any group
			 * uid, for example uid "A123B" with id "123". Normal groups keep bound cameras and the
			 * ungrouped group keeps unbound ones.
			 */
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String prefix = constraint.toString();

				FilterResults results = new FilterResults();
				List<CameraInfo> filterList = new ArrayList();

				if (cameraList.size() > 0) {
					if (groupInfo == null || groupInfo.isRoot()) {
						for (CameraInfo camera : cameraList) {
							if (camera.getCamerasn().contains(prefix)) {
								filterList.add(camera);
							}
						}
					}
					else {
						for (CameraInfo camera : cameraList) {
							if (groupInfo.isRoot()) {
								filterList.add(camera);
								continue;
							}

							boolean isBind = false;
							List<String> ids = groupInfo.getUid();
							for (String id : ids) {
								if (id.contains(camera.getPureCamerain())) {
									isBind = true;
									break;
								}
							}

							if (groupInfo.isUnGrouped() && !isBind) {
								filterList.add(camera);
							} else if (!groupInfo.isUnGrouped() && isBind) {
								filterList.add(camera);
							}
						}
					}
				}

				results.values = filterList;
				results.count = filterList.size();

				return results;
			}

			@Override
			protected void publishResults(CharSequence constraint,
										  FilterResults results) {
				// The adapter stops sharing cameraList from here on. Later reloads that change
				// cameraList in place are not shown until another filter run.
				cameras = (List<CameraInfo>) results.values;
				selectedPosition = -1;
				// An empty result invalidates the list instead of just notifying a change.
				if (results.count > 0) {
					notifyDataSetChanged();
				} else {
					notifyDataSetInvalidated();
				}
			}
		}
	}

	/**
	 * Handles broadcasts while the fragment is attached. refresh.videolist forces a server reload,
	 * listret for this type swaps in the app's cached list, stateret rebinds the one visible row
	 * for the named camera, and refresh.smoke runs the smoke hook.
	 */
	public class VideoListReceiver extends BroadcastReceiver {

		public VideoListReceiver() {
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.seldeno.homeca.intent.refresh.videolist".equals(intent.getAction())) {
				loadCameraList(true);
			} else if ("com.seldeno.homeca.intent.listret".equals(intent.getAction())) {
				if ((CameraInfo.CameraType) intent.getSerializableExtra(
						"cameraType") == cameraType) {
					listView.onRefreshComplete();
					getBaseActivity().dismissProgress();
					refreshCameraList();
				}
			} else if ("com.seldeno.homeca.intent.stateret".equals(intent.getAction())) {
				if ((CameraInfo.CameraType) intent.getSerializableExtra(
						"cameraType") == cameraType) {
					String camerain = intent.getStringExtra("camera");
					int position = -1;
					CameraInfo camera = null;
					for (int i = 0; i < cameraList.size(); i++) {
						camera = cameraList.get(i);
						if (camerain.equals(camera.getCamerain())) {
							position = i;
							break;
						}
					}
					// Header views shift adapter positions, so the row index is offset by the
					// header count before it is compared with the visible range. For example, with
					// one header and the camera at index 3 the list position is 4, and if the
					// first visible position is 2 the child index is 2.
					int listPosition = listView.getRefreshableView()
							.getHeaderViewsCount() + position;
					// A camera that is not found, or is scrolled off screen, is not rebound here;
					// it is redrawn at its next getView.
					if (position < 0) {
						return;
					}
					int firstVisiblePosition = listView.getRefreshableView().getFirstVisiblePosition();
					if ((firstVisiblePosition > listPosition) || (listView.getRefreshableView().getLastVisiblePosition() < listPosition)) {
						return;
					}
					View view = listView.getRefreshableView().getChildAt(listPosition - firstVisiblePosition);
					bindCameraItem(VideoListFragmentV2.this, view, camera, position);
				}
			} else if ("com.seldeno.homeca.intent.refresh.smoke".equals(intent.getAction())) {
				onRefreshSmoke();
			}
		}
	}

	/**
	 * Runs on a background thread through AndroidAnnotations. It is called after every refreshing
	 * load and on refresh.smoke broadcasts.
	 */
	@Background
	public void onRefreshSmoke() {
	}
}
