/*
 * Builds and drives a settings list for one camera passed in as an extra, using the quick-form
 * library to render rows into a ListView. afterInject assembles one section of rows chosen by the
 * camera's kind (isQdb, isDkb, isTxb or otherwise) and by user and service state, then afterViews
 * binds that tree to the list and starts background reads of the share flag or the linked device.
 * Network calls run in @Background methods and hand their results to @UiThread methods, which
 * update row values and refresh the list. Rows open other screens, launch tasks through runTask,
 * or open the nested dialog fragment that edits the nickname or a password; task outcomes come
 * back through onPostExecute, and local settings are saved in onPause.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockDialogFragment;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.GetTxbBind;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.module.QRootElementCreator;
import com.seldeno.homeca.common.module.SigninHelper;
import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.ModifyAlarmSettingTask;
import com.seldeno.homeca.common.newtask.ModifyCameraInfoTask;
import com.seldeno.homeca.common.newtask.QueryAlarmSettingTask;
import com.seldeno.homeca.common.newtask.QuitSubscribeTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.UnregDeviceTask;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.IBindDevice;
import com.seldeno.homeca.common.services.IMessageService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.seldeno.homeca.common.services.ServiceResult2;
import unnamed.HideKeyboardListener;
import com.seldeno.homeca.common.util.ObjectToJson;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.seldeno.homeca.common.wlan.SetCameraPwdTask;
import com.seldeno.homeca.common.wlan.WifiConfigNavigateActivity;
import com.valratix.quickform.element.QActionElement;
import com.valratix.quickform.element.QBooleanElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QLabelElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.element.QSection;
import com.valratix.quickform.lib.IQAction;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.ui.QViewItem;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AndroidAnnotations generates the NewSetCameraActivity_ subclass that inflates simple_listview
 * and runs the annotated hooks; other screens here are also launched through their generated
 * X_.intent builders.
 */
@EActivity(R.layout.simple_listview)
public class NewSetCameraActivity extends BaseActivity{
	/**
	 * Required: afterInject dereferences it at once, and every row reads or writes this same
	 * instance.
	 */
	@Extra
	CameraInfo cameraInfo;
	
	/**
	 * Labels for the video smoothness choice row; the selected index is what ends up stored as the
	 * code rate.
	 */
	@StringArrayRes
	String[] showsmooth;
	
	@ViewById
	ListView listview;
	
	/**
	 * Created only in the final else branch of afterInject, so it stays null for qdb, dkb and txb
	 * cameras; afterViews checks that before reading the share flag.
	 */
	QBooleanElement allowShareElement;
	/**
	 * Shown only while sharing is on; both share callbacks hide it whenever the switch ends up
	 * false.
	 */
	QLabelElement shareListElement;
	
	/**
	 * Holds the single section keyed "camera"; later lookups such as elementWithKey("dkb") search
	 * this tree.
	 */
	QRootElement rootElement = QRootElementCreator.createRoot();
	QuickFormHelper quickFormHelper = new QuickFormHelper();
	/**
	 * Used by the nickname/password dialog for the SET_PW case and released in release().
	 */
	private MediaFetchWrap mMediaFetchWrap;

	private IBindDevice bindDevice;
	
	User user;
	IMessageService messageService;
	
	/**
	 * Used only by refreshTxbLink to reach the alarm web service.
	 */
	Command command = new Command();
	
	/**
	 * Runs after extras and resources are injected but before views exist, so the whole row tree
	 * is ready when afterViews hands it to quickFormHelper.
	 */
	@AfterInject
	void afterInject(){
		user = HomecaApplication.instance.getCurrentUser();
		bindDevice = HomecaApplication.instance.getAgentFactory().getBindDevice();
		messageService = HomecaApplication.instance.getAgentFactory().getMessageService();
		
		// Built before any row so the dialog fragment can reach it through the activity for device
		// password changes.
		mMediaFetchWrap = new MediaFetchWrap(this, cameraInfo, this, null);

		QSection section = new QSection();
		rootElement.addSection(section);
		
		section.setKey("camera");
		
		// The nickname row depends only on isTransDev, so it can appear above any of the
		// kind-specific rows below.
		if (!cameraInfo.isTransDev()) {
			
			/**
			 * 设置昵称
			 */
			QLabelElement setNickElement = new QLabelElement(getString(R.string.setnick), "");
			section.addElement(setNickElement);
			setNickElement.setAction(new IQAction() {
				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					showModifyCameraInfoDialog(SET_NICK);
				}
			});
		}
		
		// The kind checks are exclusive and tested in this order; a camera reporting more than one
		// kind gets the row set of the first match.
		if (cameraInfo.isQdb()) {
			/**
			 * 圈复位推送设置
			 */
			QLabelElement qdbPushElement = new QLabelElement(getString(R.string.signin_push), "");
			section.addElement(qdbPushElement);
			qdbPushElement.setAction(new IQAction() {
				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					SigninPushAddActivity_.intent(NewSetCameraActivity.this).camerain(cameraInfo.getCamerain()).start();
				}
			});
			
			/**
			 * 圈复位email设置
			 */
			QLabelElement qdbEmailElement = new QLabelElement(getString(R.string.signin_email), "");
			section.addElement(qdbEmailElement);
			qdbEmailElement.setAction(new IQAction() {
				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					SigninEmailListActivity_.intent(NewSetCameraActivity.this).camerain(cameraInfo.getCamerain()).start();
				}
			});
			
			/**
			 * 删除
			 */
			QLabelElement unBindElement = new QLabelElement(getString(R.string.delete), "");
			section.addElement(unBindElement);
			unBindElement.setAction(new IQAction() {
				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					// Uses RESULT_DEL_CAM as the request code so resultDelCam can close this
					// screen when the unbind succeeds.
					UnBindActivity_.intent(NewSetCameraActivity.this).camerain(cameraInfo.getCamerain()).startForResult(RESULT_DEL_CAM);
				}
			});
			
		} else if (cameraInfo.isDkb()) {
			/**
			 * 第三方关联
			 */
			QLabelElement dkbElement = new QLabelElement(getString(R.string.dkb_link), "");
			section.addElement(dkbElement);
			// The key lets afterRefreshDkbLink find this row later and write the linked device
			// name into its value.
			dkbElement.setKey("dkb");
			dkbElement.setAction(new IQAction() {
				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					// A RESULT_OK return for RESULT_DKB_LINK makes onActivityResult reload the
					// linked device label.
					DkbLinkListActivity_.intent(NewSetCameraActivity.this).devSn(cameraInfo.getCamerain()).startForResult(RESULT_DKB_LINK);
				}
			});
			
			/**
			 * 删除
			 */
			QLabelElement unBindElement = new QLabelElement(getString(R.string.delete), "");
			section.addElement(unBindElement);
			unBindElement.setAction(new IQAction() {
				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					UnBindActivity_.intent(NewSetCameraActivity.this).camerain(cameraInfo.getCamerain()).startForResult(RESULT_DEL_CAM);
				}
			});
		} else if (cameraInfo.isTxb()) {
			/**
			 * 删除
			 */
			QLabelElement unBindElement = new QLabelElement(getString(R.string.delete), "");
			section.addElement(unBindElement);
			unBindElement.setAction(new IQAction() {
				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					UnBindActivity_.intent(NewSetCameraActivity.this).camerain(cameraInfo.getCamerain()).startForResult(RESULT_DEL_CAM);
				}
			});
		} else {
			/**
			 * 分享开关
			 */
			allowShareElement = new QBooleanElement(getString(R.string.allowshare), false);
			allowShareElement.setKey("allowshare");
			section.addElement(allowShareElement);
			allowShareElement.setValueObserver(new IValueObserver() {
				@Override
				public void valueChanged(QElement element) {
					// Fires after the user toggles the switch, so the element already holds the
					// new value; afterUpdateShareConfig reverts it if the server write fails.
					updateShareConfig((Boolean) element.getValue());
				}
			});

			/**
			 * 分享列表
			 */
			shareListElement = new QLabelElement(getString(R.string.shareacc), "");
			shareListElement.setKey("sharelist");
			section.addElement(shareListElement);
			shareListElement.setAction(new IQAction() {
				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					Intent intent = new Intent(
							NewSetCameraActivity.this,
							ShareListActivity.class);
					// "CAMERAION" is the extra key used for every plain Intent launch here and for
					// the result intents.
					intent.putExtra("CAMERAION", cameraInfo);
					startActivity(intent);
				}
			});

			/**
			 * 修改分享密码
			 */
			QLabelElement shareModifyElement = new QLabelElement(getString(R.string.setsharepw), "");
			section.addElement(shareModifyElement);
			shareModifyElement.setAction(new IQAction() {
				@Override
				public void onAction(QElement element, QViewItem viewItem) {
					showModifyCameraInfoDialog(SET_SHAREPW);
				}
			});

			if (!cameraInfo.isTransDev()) {
				/**
				 * 监控配置
				 */
				QLabelElement monitorConfigElement = new QLabelElement(getString(R.string.alarmAllset), "");
				section.addElement(monitorConfigElement);
				monitorConfigElement.setAction(new IQAction() {
					@Override
					public void onAction(QElement element, QViewItem viewItem) {
						Intent intent = new Intent(
								NewSetCameraActivity.this,
								AlarmTimeCheckActivity.class);
						intent.putExtra("CAMERAION", cameraInfo);
						startActivity(intent);
					}
				});

				/**
				 * 录像流畅度
				 */
				QActionElement smoothvieoElement = new QActionElement(getString(R.string.showsmoothvideo), showsmooth, Integer.parseInt(cameraInfo.getCodeRate(this)), true);
				section.addElement(smoothvieoElement);
				smoothvieoElement.setValueObserver(new IValueObserver() {
					@Override
					public void valueChanged(QElement element) {
						int i = (Integer) element.getValue();
						// Changes only the in-memory camera; the value reaches storage through
						// saveSet in onPause and round-trips through the same parseInt above.
						cameraInfo.setCodeRate(String.valueOf(i));
					}
				});

				/**
				 * 录像显示时间
				 */
				QBooleanElement showVideoTimeElement = new QBooleanElement(getString(R.string.showvideotime), cameraInfo.isShowTime(this));
				section.addElement(showVideoTimeElement);
				showVideoTimeElement.setValueObserver(new IValueObserver() {
					@Override
					public void valueChanged(QElement element) {
						cameraInfo.setShowTime(NewSetCameraActivity.this, (Boolean) element.getValue());
					}
				});

				/**
				 * 设置wifi
				 */
				QLabelElement setWifiElement = new QLabelElement(getString(R.string.setwifi), "");
				section.addElement(setWifiElement);
				setWifiElement.setAction(new IQAction() {
					@Override
					public void onAction(QElement element, QViewItem viewItem) {
						Intent intent = new Intent(
								NewSetCameraActivity.this,
								WifiConfigNavigateActivity.class);
						intent.putExtra("CAMERAION", cameraInfo);
						startActivity(intent);
					}
				});

				/**
				 * broadlink
				 */
				QLabelElement broadlinkElement = new QLabelElement(getString(R.string.broadlink), "");
				section.addElement(broadlinkElement);
				broadlinkElement.setAction(new IQAction() {
					@Override
					public void onAction(QElement element, QViewItem viewItem) {
						Intent intent = new Intent(
								NewSetCameraActivity.this,
								BroadlinkListActivity.class);
						intent.putExtra("CAMERAION", cameraInfo);
						startActivity(intent);
					}
				});

				// The change-device row returns RESULT_CHANGEDEVICE with the camera attached and
				// finishes, leaving the caller to handle the exchange.
				if (bindDevice.hasCrmBind(this)) {
					/**
					 * 以旧换新
					 */
					QLabelElement changeDeviceElement = new QLabelElement(getString(R.string.changeDevice), "");
					section.addElement(changeDeviceElement);
					changeDeviceElement.setAction(new IQAction() {
						@Override
						public void onAction(QElement element, QViewItem viewItem) {
							Intent intent = new Intent();
							intent.putExtra("CAMERAION", cameraInfo);
							NewSetCameraActivity.this.setResult(RESULT_CHANGEDEVICE, intent);
							NewSetCameraActivity.this.finish();
						}
					});
				}

				/**
				 * 退订
				 */
				if (messageService.hasService() && user.getUserType().equals("1")) {
					QLabelElement quitSubscribeElement = new QLabelElement(getString(R.string.quitSubscription), "");
					section.addElement(quitSubscribeElement);
					quitSubscribeElement.setAction(new IQAction() {
						@Override
						public void onAction(QElement element, QViewItem viewItem) {
							Map<String, Object> params = new HashMap<String,Object>();
							params.put("cameraInfo", cameraInfo);
							// The task's progress and outcome arrive through onPreExecute and
							// onPostExecute, where this task type falls through to the base
							// handling.
							runTask(QuitSubscribeTask.class, params);
						}
					});
				}

				// 通讯宝关联
				QLabelElement txbBindElement = new QLabelElement(getString(R.string.txb_link), "");
				section.addElement(txbBindElement);
				txbBindElement.setAction(new IQAction() {
					@Override
					public void onAction(QElement element, QViewItem viewItem) {
						TxbLinkListActivity_.intent(NewSetCameraActivity.this).cameraInfo(cameraInfo).start();
					}
				});
			}

			/**
			 * 删除
			 */
			if (!user.getUserType().equals("1") || cameraInfo.isTransDev()){
				QLabelElement unBindElement = new QLabelElement(getString(R.string.delete), "");
				section.addElement(unBindElement);
				unBindElement.setAction(new IQAction() {
					@Override
					public void onAction(QElement element, QViewItem viewItem) {
						UnBindActivity_.intent(NewSetCameraActivity.this).camerain(cameraInfo.getCamerain()).startForResult(RESULT_DEL_CAM);
					}
				});
			}
		}
	}

	/**
	 * Runs off the UI thread because shareConfigWrite is a blocking service call; the result is
	 * always forwarded, whether or not it succeeded.
	 */
	@Background
	void updateShareConfig(boolean shareon) {
		IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
		ServiceResult sr = agentWebService.shareConfigWrite(cameraInfo.getCamerain(), shareon);
		afterUpdateShareConfig(sr);
	}

	@UiThread
	void afterUpdateShareConfig(ServiceResult sr) {
		// Skips every view update once the activity is closing, since the reply can arrive after
		// the user has left.
		if(!isFinishing()){
			// The element already holds the toggled value; on failure it is flipped back, e.g.
			// user turns sharing on, write fails, allowShare becomes false, and the switch and
			// share list return to off and hidden.
			Boolean allowShare = (Boolean) allowShareElement.getValue();
			if (sr.getResultCode() != TaskResult.OK) {
				showToast(R.string.op_failed);
				allowShare = !allowShare;
			}
			allowShareElement.setPureValue(allowShare);
			shareListElement.setHidden(!allowShare);
			quickFormHelper.refreshListView();
		}
	}

	/**
	 * The generated subclass routes the RESULT_DEL_CAM reply here; success is passed on to this
	 * screen's caller and the screen closes, since the camera no longer exists.
	 */
	@OnActivityResult(RESULT_DEL_CAM)
	void resultDelCam(int resultCode){
		if (resultCode == RESULT_OK) {
			setResult(RESULT_OK);
			finish();
		}
	}
	
	/**
	 * after views
	 */
	@AfterViews
	void afterViews() {
		refreshTitle();
		quickFormHelper.init(this, listview, rootElement);
		
		/**
		 * 第三方关联
		 */
		if (cameraInfo.isDkb()) {
			refreshDkbLink();
		} else if (cameraInfo.isTxb()) {
		}
		
		// Only cameras given the share switch need the share flag read from the server.
		if (allowShareElement != null) {
			/** 刷新分享设置， 刚进入时刷新*/
			refreshShareConfig();
		}
	}

	/**
	 * Blocking read of the share flag for this camera, followed by a UI update whatever the
	 * outcome.
	 */
	@Background
	void refreshShareConfig() {
		IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
		ServiceResult sr = agentWebService.shareConfigRead(cameraInfo.getCamerain());
		afterRefreshShareConfig(sr);
	}

	@UiThread
	void afterRefreshShareConfig(ServiceResult sr) {
		// Defaults to on when the read fails; on success only a case-insensitive "true" turns it
		// on, e.g. "TRUE" gives true and "false" or any other text gives false.
		boolean allowShare = true;
		if (sr.getResultCode() == TaskResult.OK){
			allowShare = ((String) sr.getReturnData()).equalsIgnoreCase("true");
		}
		allowShareElement.setPureValue(allowShare);
		shareListElement.setHidden(!allowShare);
		quickFormHelper.refreshListView();
	}

	/**
	 * dealType values shared by the dialog fragment, ModifyCameraInfoTask and the switch in
	 * onPostExecute.
	 */
	public static final int SET_NICK = 1;
	public static final int SET_PW = 2;
	public static final int SET_SHAREPW = 3;
	/**
	 * Removes any dialog still attached under the same tag before showing a new one, so only one
	 * edit dialog is present; adding to the back stack lets Back pop the dialog transaction.
	 */
	private void showModifyCameraInfoDialog(int dealType) {
		// DialogFragment.show() will take care of adding the fragment
		// in a transaction.  We also want to remove any currently showing
		// dialog, so make our own transaction and take care of that here.
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag(ModifyCameraInfoFragment.TAG);
		if (prev != null) {
			ft.remove(prev);
		}

		// Create and show the dialog.
		ft.addToBackStack(null);
		ModifyCameraInfoFragment.newInstance(dealType, cameraInfo).show(ft, ModifyCameraInfoFragment.TAG);
	}
	
	/**
	 * Asks for the device linked to this camera; only code 0 with a non-empty list counts,
	 * otherwise the label is cleared by passing "".
	 */
	@Background
	void refreshDkbLink() {
		ServiceResult2<List<String>> sr = SigninHelper.getassociatebytrap(user.getUsername(), cameraInfo.getCamerain());
		if (sr.getCode() == 0 && sr.getData() != null && sr.getData().size() > 0) {
			String camera = sr.getData().get(0);
			List<CameraInfo> cameraInfos = HomecaApplication_.getInstance().getCameraInfoList(CameraInfo.CameraType.PERSONAL);
			// The loop variable shadows the cameraInfo field, so inside the loop it means each
			// personal camera, not the one being configured.
			for (CameraInfo cameraInfo : cameraInfos) {
				// The id comparison ignores case; e.g. a first entry "ABC" matching a personal
				// camera with camerain "abc" and camerasn "Kitchen" becomes "Kitchen", while no
				// match keeps the raw id.
				if (camera.equalsIgnoreCase(cameraInfo.getCamerain())) {
					camera = cameraInfo.getCamerasn();
					break;
				}
			}
			
			afterRefreshDkbLink(camera);
		} else {
			afterRefreshDkbLink("");
		}
	}
	
	/**
	 * Repeats the camerain-to-camerasn lookup on whatever it receives, so a raw id passed from
	 * refreshTxbLink is also shown by its name when it matches a personal camera.
	 */
	@UiThread
	void afterRefreshDkbLink(String linker) {
		if(!isFinishing()){
			if (!TextUtils.isEmpty(linker)) {
				List<CameraInfo> cameraInfos = HomecaApplication_.getInstance().getCameraInfoList(CameraInfo.CameraType.PERSONAL);
				for (CameraInfo cameraInfo : cameraInfos) {
					if (linker.equalsIgnoreCase(cameraInfo.getCamerain())) {
						linker = cameraInfo.getCamerasn();
						break;
					}
				}
			}
			// Depends on the "dkb" row existing, which afterInject adds only for isDkb cameras.
			QLabelElement dkbElement = (QLabelElement) rootElement.elementWithKey("dkb");
			dkbElement.setValue(linker);
			quickFormHelper.refreshListView();
		}
	}
	
	/**
	 * Builds a GetTxbBind query from the user name, agent id and pure camerain with query type 2,
	 * serializes it to JSON and sends it through the alarm web service with code 18.
	 */
	@Background
	void refreshTxbLink() {

		GetTxbBind query = new GetTxbBind();
		query.setUserCelId(user.getUsername());
		query.setAgentId(user.getAgentid());
		query.setUid(cameraInfo.getPureCamerain());
		query.setQueryType(2);

		String js = ObjectToJson.toJSON(query, false);

		String result = command.callAlarmWebService(18, js);

		try {
			JSONObject json = new JSONObject(result);
			// Only Code 0 is read; Content holds a JSON array encoded as a string, so it is parsed
			// a second time, and an empty array leaves the label unchanged.
			if (json.optInt("Code") == 0) {
				String content = json.optString("Content");

				JSONArray jsonArray = new JSONArray(content);
				if (jsonArray.length() > 0) {
					JSONObject object = jsonArray.optJSONObject(0);
					// The first entry's CameraIn id goes through the same label update as the dkb
					// link, where it is mapped to a camera name if one matches.
					afterRefreshDkbLink(object.optString("CameraIn"));
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * RESULT_DEL_CAM, RESULT_DKB_LINK and RESULT_TXB_LINK serve as request codes for
	 * startForResult, while RESULT_CHANGEDEVICE is sent back to this screen's caller as a result
	 * code.
	 */
	public static final int RESULT_DEL_CAM = 3;
	public static final int RESULT_CHANGEDEVICE = 1;
	public static final int RESULT_DKB_LINK = 2;
	public static final int RESULT_TXB_LINK = 4;
	
	/**
	 * Only RESULT_OK replies reload a link label; cancelling the link screen leaves the shown
	 * value as it was.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		if (requestCode == RESULT_DKB_LINK && resultCode == RESULT_OK) {
			refreshDkbLink();
		} else if (requestCode == RESULT_TXB_LINK && resultCode == RESULT_OK) {
			refreshTxbLink();
		}
	}
	
	/**
	 * Called again after a successful nickname change so the title follows the new camerasn.
	 */
	public void refreshTitle(){
		getSupportActionBar().setTitle(cameraInfo.getCamerasn());
	}
	
	/**
	 * Chooses the progress text by task type; any other task, such as QuitSubscribeTask, gets the
	 * base class handling.
	 */
	@Override
	public void onPreExecute(BaseTask task) {
		if (task instanceof QueryAlarmSettingTask){
			getFeedBack().start(getString(R.string.queryAlarmSettingTaskPre));
		} else if (task instanceof ModifyAlarmSettingTask){
			getFeedBack().start(getString(R.string.modifyAlarmSettingTaskPre));
		} else if (task instanceof ModifyCameraInfoTask) {
			getFeedBack().start(getString(R.string.modifyCameraInfoTaskPre));
		} else if (task instanceof SetCameraPwdTask) {
			getFeedBack().start(getString(R.string.setDevicePwTaskPre));
		} else {
			super.onPreExecute(task);
		}
	}
	
	/**
	 * The base class runs first; the bundle must carry a TaskResult under "RESULT", and non-OK
	 * results are given no extra handling here.
	 */
	@Override
	public void onPostExecute(BaseTask task, Bundle result) {
		super.onPostExecute(task, result);
		TaskResult taskResult = (TaskResult) result.getSerializable("RESULT");
		switch(taskResult){
		case OK:
			if (task instanceof SetCameraPwdTask){
				Toast.makeText(this, R.string.SetCameraPwdOK, Toast.LENGTH_SHORT).show();
			} else if (task instanceof UnregDeviceTask) {
				Toast.makeText(this, R.string.op_succeed, Toast.LENGTH_SHORT).show();
				setResult(RESULT_OK);
				finish();
			} else if (task instanceof ModifyCameraInfoTask) {
				// "INFO" carries the server outcome: 1 applies the change and shows modifysucc,
				// 201 shows accountpwdinputerror, and any other value shows modifyfail.
				int modifyResult = result.getInt("INFO");
				switch (modifyResult) {
				case 1:
					Toast.makeText(this, getResources().getString(R.string.modifysucc), Toast.LENGTH_SHORT).show();
					
					ModifyCameraInfoTask cTask = (ModifyCameraInfoTask) task;
					// The camera is updated with the value the task exposes as getShareAcc, which
					// the dialog filled from its text field under the "shareAcc" key.
					switch (cTask.getDealType()) {
					case NewSetCameraActivity.SET_NICK://修改昵称
						cameraInfo.setCamerasn(cTask.getShareAcc());
						refreshTitle();
						break;

					case NewSetCameraActivity.SET_SHAREPW:
						cameraInfo.setAccess_code(cTask.getShareAcc());
						break;
					}
					
					// Returns the updated camera to the caller while keeping this screen open, so
					// more edits can follow before it closes.
					Intent intent = new Intent();
					intent.putExtra("CAMERAION", cameraInfo);
					setResult(RESULT_OK, intent);
					break;
				case 201:
					Toast.makeText(this, getResources().getString(R.string.accountpwdinputerror), Toast.LENGTH_SHORT).show();
					break;
				default:
					Toast.makeText(this, getResources().getString(R.string.modifyfail), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Edit dialog shared by the nickname, device password and share password cases; one text field
	 * holds the new value and a second holds the account password.
	 */
	public static class ModifyCameraInfoFragment extends SherlockDialogFragment {
		public static final String TAG = "ModifyCameraInfoFragment";
		private CameraInfo cameraInfo;
		private int dealType;
		/**
		 * dealType goes both into a field and into the arguments, because only the arguments
		 * survive recreation; cameraInfo is reattached from the activity in onCreate.
		 */
		public static ModifyCameraInfoFragment newInstance(int dealType, CameraInfo cameraInfo){
			ModifyCameraInfoFragment newFragment = new ModifyCameraInfoFragment();
			newFragment.setCameraInfo(cameraInfo);
			newFragment.setDealType(dealType);
			Bundle args = new Bundle();
			args.putInt("dealType", dealType);
			newFragment.setArguments(args);
			return newFragment;
		}

		public void setDealType(int dealType) {
			this.dealType = dealType;
		}
		private TextView title;
		private TextView mShareAcc;
		private TextView mShareAccT;
		private TextView mPassword;

		/**
		 * Rules checked before anything is sent: a nickname must be non-empty, at most 14
		 * characters and contain no ASCII or full-width colon (e.g. "Living:Room" is rejected),
		 * and either password at most 20 characters; a failed check shows a toast and keeps the
		 * dialog open.
		 */
		private void dealTask() {
			String param = mShareAcc.getText().toString();
			if (dealType == SET_NICK) { // 修改昵称
				if(TextUtils.isEmpty(param)){
					Toast.makeText(getActivity(), getResources().getString(R.string.adddeviceerror1), Toast.LENGTH_SHORT).show();
					return;
				}
				if(param.length()>14){
					Toast.makeText(getActivity(), getResources().getString(R.string.adddeviceerror3), Toast.LENGTH_SHORT).show();
					return;
				}
				if(param.contains(":")||param.contains("：")){
					Toast.makeText(getActivity(), getResources().getString(R.string.adddeviceerror4), Toast.LENGTH_SHORT).show();
					return;
				}

			} else if (dealType == SET_PW) {// 修改设备监控密码
				if (param != null && param.length() > 20) {
					Toast.makeText(getActivity(), getResources().getString(R.string.watchpwdlength), Toast.LENGTH_SHORT).show();
					return;
				}
			} else if (dealType == SET_SHAREPW) {// 修改分享密码
				if (param != null && param.length() > 20) {
					Toast.makeText(getActivity(), getResources().getString(R.string.sharepwdlength), Toast.LENGTH_SHORT).show();
					return;
				}
			}

			// The fragment is only shown from this activity, which makes the cast hold and gives
			// access to its package-private fields.
			NewSetCameraActivity baseActivity = (NewSetCameraActivity) getActivity();
			if (dealType == SET_PW) {
				// Device passwords go through the media wrapper with no account password; the
				// other cases go to ModifyCameraInfoTask together with the text of the password
				// field.
				baseActivity.mMediaFetchWrap.setCameraPwd(param);
			} else {

				String pwd = mPassword.getText().toString();
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("cameraInfo", cameraInfo);
				params.put("dealType", dealType);
				params.put("shareAcc", param);
				params.put("pwd", pwd);

				baseActivity.runTask(ModifyCameraInfoTask.class, params);

			}
			// Reached only after validation passes, so a rejected entry leaves the user's text in
			// place.
			dismiss();
		}

		/**
		 * One listener serves both buttons and tells them apart by view id.
		 */
		View.OnClickListener listener = new View.OnClickListener(){
			@Override
			public void onClick(View arg0) {
				switch(arg0.getId()){
				case R.id.btcancel:
					dismiss();
					break;
				case R.id.btok:
					dealTask();
					break;
				}
			}
		};

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Fields are already set by newInstance on first creation; after the system recreates
			// the fragment they are empty, so they are restored from the arguments and the host
			// activity.
			if (savedInstanceState != null) {
				dealType = getArguments().getInt("dealType");
				cameraInfo = ((NewSetCameraActivity) getActivity()).cameraInfo;
			}
			// Uses a frameless style, leaving the inflated layout to draw the dialog's title and
			// buttons.
			setStyle(STYLE_NO_FRAME, getTheme());
		}

		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
			View v = inflater.inflate(R.layout.addcamerashare, container, false);
			title = (TextView) v.findViewById(R.id.title);
			mShareAcc = (TextView) v.findViewById(R.id.sharedacc);
			mShareAccT = (TextView) v.findViewById(R.id.sharedacct);
			mPassword = (TextView) v.findViewById(R.id.accpwd);

			// Picks title and field label by dealType; both password cases mask the entry, while
			// the nickname keeps the layout's input type.
			switch (dealType) {
				case SET_NICK:
					title.setText(getString(R.string.setnick));
					mShareAccT.setText(getString(R.string.devicenick));
					break;

				case SET_PW:
					title.setText(getString(R.string.setdevicepw));
					mShareAccT.setText(getString(R.string.devicepw));
					mShareAcc.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					break;

				case SET_SHAREPW:
					title.setText(getString(R.string.setsharepw));
					mShareAccT.setText(getString(R.string.sharedpassword));
					mShareAcc.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
					break;
			}

			v.findViewById(R.id.btcancel).setOnClickListener(listener);
			v.findViewById(R.id.btok).setOnClickListener(listener);
			mPassword.setOnEditorActionListener(new HideKeyboardListener());

			return v;
		}

		public void setCameraInfo(CameraInfo cameraInfo) {
			this.cameraInfo = cameraInfo;
		}
	}
	
	/**
	 * Releases the media wrapper once and nulls it so a repeated call is harmless, then lets the
	 * base class finish its cleanup.
	 */
	@Override
	protected void release() {
		if(mMediaFetchWrap != null){
			mMediaFetchWrap.release();
			mMediaFetchWrap = null;
		}
		
		super.release();
	}
	
	/**
	 * Persists the camera's local settings, such as code rate and time display, each time the
	 * screen leaves the foreground, since the rows only change the in-memory object.
	 */
	@Override
	protected void onPause() {
		cameraInfo.saveSet(this);
		super.onPause();
	}
}
