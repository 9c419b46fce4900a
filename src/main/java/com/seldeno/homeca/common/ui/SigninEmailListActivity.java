/*
 * Lists the email push recipients of one device and lets the user delete them. reloadItems shows
 * progress and starts fetchItems in the background; onItemsLoaded applies the result on the UI
 * thread. Deletion goes through confirmDelete, deleteItem and onOperationResult and then back to
 * reloadItems, so after a delete the list is read back from the server.
 */
package com.seldeno.homeca.common.ui;

import android.widget.ListView;
import android.widget.Toast;

import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.seldeno.homeca.common.bean.SigninEmailPushItem;
import com.seldeno.homeca.common.bean.SigninEmailPushItems;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;

import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

import unnamed.FaceServerApi;
import unnamed.ToastUtil;

@EActivity(R.layout.simple_listview) 
@OptionsMenu(R.menu.menu_add)
public class SigninEmailListActivity
    extends BaseActivity
{

    @App
    HomecaApplication app;
    @Extra
    String deviceId;
    @ViewById
    ListView listview;
    @StringArrayRes
    String[] typeNames;
    User currentUser;
    ArrayList<SigninEmailPushItem> pushItems = new ArrayList<SigninEmailPushItem>();
    BaseSwipeAdapter adapter;

    @UiThread
    void reloadItems() {
        if (isFinishing()) {
            return;
        }
        showProgress(getString(R.string.queryInfoTask));
        fetchItems();
    }

    @Background
    void fetchItems() {
        ServiceResult2<SigninEmailPushItems> result = FaceServerApi.getTrapRecordEmailPush(deviceId, currentUser.getUsername());
        onItemsLoaded(result);
    }

    @UiThread
    void onItemsLoaded(ServiceResult2<SigninEmailPushItems> result) {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        // On a non-zero code the old list stays and only the progress is dismissed; the returned
        // list must be an ArrayList or the cast fails.
        if (result.getCode() == 0) {
            // The field is replaced rather than refilled; the adapter reads it through the
            // activity, so notifying the adapter is enough.
            pushItems = (ArrayList<SigninEmailPushItem>) result.getData().getEmailPushItems();
            adapter.notifyDataSetChanged();
        }
    }

    @UiThread
    void onOperationResult(int code) {
        if (isFinishing()) {
            return;
        }
        dismissProgress();
        ToastUtil.makeText(this, (code == 0?R.string.op_succeed:R.string.op_failed), Toast.LENGTH_SHORT).show();
    }

    @UiThread
    void confirmDelete(final int p) {
        if (isFinishing()) {
            return;
        }
        showProgress(getString(R.string.delloading));
        deleteItem(p);
    }

    @Background
    void deleteItem(int p) {
        // The method works on a copy so that the list the adapter shows is not changed off the UI
        // thread. remove(int) drops an entry by index, and the server receives the remaining
        // entries as the full new list.
        ArrayList<SigninEmailPushItem> remaining = new ArrayList<SigninEmailPushItem>(pushItems);
        remaining.remove(p);
        onOperationResult(FaceServerApi.setTrapRecordEmailPush(deviceId, currentUser.getUsername(), remaining).getCode());
        // onOperationResult and reloadItems are both posted to the UI thread, so the toast and the
        // dismissal come before the reload's progress.
        reloadItems();
    }

}
