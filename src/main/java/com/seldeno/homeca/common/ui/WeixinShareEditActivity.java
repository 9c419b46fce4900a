/*
 * Edits a camera's share through a list form and saves it through the share service. loadShare
 * fetches the stored share in the background, and onShareLoaded, on the main thread, fills the
 * name, password and end time fields, shows the menu item and starts tracking edits. The changed
 * flag, read by the form action, decides whether a save is needed. saveShare copies the form into
 * the model and adds or modifies the share, and onSaveResult keeps any returned id.
 */
package com.seldeno.homeca.common.ui;

import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ListView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.WeixinShareModel;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.valratix.quickform.element.QDateTimePickerElement;
import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QEntryElement;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.IValueObserver;
import com.valratix.quickform.lib.QuickFormHelper;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import com.seldeno.homeca.common.module.QRootElementCreator;
import unnamed.WeixinShareService;

@EActivity(R.layout.simple_listview)
@OptionsMenu(R.menu.menu_cancel_share)
public class WeixinShareEditActivity extends BaseActivity {

	@ViewById
	ListView listView;

	QuickFormHelper formHelper = new QuickFormHelper();
	QRootElement rootElement = QRootElementCreator.createRoot();

	@Extra
	WeixinShareModel shareModel;

	@Extra
	CameraInfo cameraInfo;

	/**
	 * Starts true so that a share which never loaded, or failed to load, is saved on the form
	 * action; any field edit sets it again.
	 */
	boolean changed = true;

	@Background
	void loadShare() {
		ServiceResult2<WeixinShareModel> res = WeixinShareService.getShare(
				shareModel.getUserCelId(), shareModel.getCameraIn());
		onShareLoaded(res);
	}

	@UiThread
	void onShareLoaded(ServiceResult2<WeixinShareModel> res) {
		// Skips updating a screen that is closing, since the result may arrive after the user has
		// left.
		if (isFinishing())
			return;
		dismissProgress();
		if (res.getCode() == 0) {
			shareModel = res.getData();
			changed = false;
			if (shareMenuItem != null)
				shareMenuItem.setVisible(true);
			((QEntryElement) rootElement.elementWithKey("CameraName"))
					.setValue(shareModel.getCameraName());
			String sharepasword = shareModel.getSharePassword();
			if (sharepasword == null) {
				// A missing password shows as an empty field.
				sharepasword = "";
			}
			((QEntryElement) rootElement.elementWithKey("SharePassword"))
					.setValue(sharepasword);
			((QDateTimePickerElement) rootElement.elementWithKey("EndTime"))
					.setValue(shareModel.getEndTime());
			formHelper.refreshListView();
		}
		// The observer is attached only after the fields are filled, and it is attached even when
		// loading failed.
		rootElement.setValueObserver(new IValueObserver() {

			@Override
			public void valueChanged(QElement element) {
				changed = true;
			}
		});
	}

	@OptionsMenuItem
	MenuItem shareMenuItem;

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// TextUtils.isEmpty treats null and "" alike, so the item stays hidden until a share with
		// an id loads.
		if (TextUtils.isEmpty(shareModel.getId())) {
			shareMenuItem.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	@Background
	void closeShare() {
		ServiceResult2<String> res = WeixinShareService.closeShare(shareModel
				.getId());
		WeixinShareEditActivity.this.simpleResult(res.getCode(), res.getMsg());
	}

	@Background
	void saveShare() {
		rootElement.fetchValueInToObject(shareModel);
		ServiceResult2<String> res;
		// A null id means the share does not exist yet and is added; otherwise it is modified.
		if (shareModel.getId() == null)
			res = WeixinShareService.addShare(shareModel);
		else
			res = WeixinShareService.modifyShare(shareModel);
		WeixinShareEditActivity.this.onSaveResult(res);
	}

	@UiThread
	void onSaveResult(ServiceResult2<String> res) {
		if (isFinishing())
			return;
		dismissProgress();
		if (res.getCode() == 0) {
			// Empty data keeps the current id, so a modify that returns nothing leaves the id
			// unchanged.
			if (!TextUtils.isEmpty(res.getData()))
				shareModel.setId(res.getData());
			showShareLink();
		} else
			simpleResult(res.getCode(), res.getMsg());
	}

	final void showShareLink() {
		getString(R.string.shareweixin, shareModel.getId());
	}

}
