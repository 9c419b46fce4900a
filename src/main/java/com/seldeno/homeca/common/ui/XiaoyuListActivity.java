/*
 * Shows the user's Xiaoyu devices in a list, preceded by a call header and, for a main account, a
 * room header. Loading starts with fetchAccount, which asks the agent web service for the account,
 * fills its name and security key from XiaoyuApi.login, then calls fetchDevices. That result
 * reaches fishFetchResult, which refills the devices list and builds the headers and click
 * handlers. The add menu item is shown only for a main account, and a scanned code becomes a
 * device id in addDeviceFromScan before the add screen opens. Failures go to simpleResult, and the
 * local "com.seldeno.homca.xiaoyu" broadcast closes the progress dialog.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.XiaoyuAcc;
import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.OptionsMenuItem;
import org.androidannotations.annotations.Receiver;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONObject;

import unnamed.XiaoyuApi;

@OptionsMenu({
    R.menu.menu_add
})
@EActivity(R.layout.simple_listview_full)
public class XiaoyuListActivity
    extends BaseActivity
{

    @ViewById
    ListView deviceList;
    // Backing list for the adapter and for click lookups; fishFetchResult clears and refills it
    // rather than replacing it, so every holder of this reference sees the new contents.
    ArrayList<XiaoyuDevice> devices = new ArrayList<XiaoyuDevice>();
    IAgentWebService agentWebService;
    XiaoyuAcc account;
    View headerView;
    View roomHeaderView;
    User user;
    BaseAdapter adapter;
    @OptionsMenuItem
    MenuItem addMenuItem;

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The add item stays hidden until an account is known and is main; fishFetchResult shows
        // it later once that holds.
        if ((account == null)||(!account.isMain())) {
            addMenuItem.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Background
    void fetchAccount() {
        final ServiceResult sr = agentWebService.fishFetchAccount(user.getUsername());
        // A non-OK result is reported by its enum ordinal and message, and the chain stops here,
        // so fetchDevices is not run.
        if (sr.getResultCode()!= TaskResult.OK) {
            simpleResult(sr.getResultCode().ordinal(), sr.getMsg());
            return;
        }
        account = ((XiaoyuAcc) sr.getReturnData());
        JSONObject jo = XiaoyuApi.login(account.getUsercelid(), account.getUsercelid());
        // A null login reply leaves the name and security key unchanged, but fetchDevices still
        // runs.
        if (jo!= null) {
            account.setName(jo.optString("name"));
            account.setSecurityKey(jo.optString("securityKey"));
        }
        fetchDevices();
    }

    @Background
    void fetchDevices() {
        final ServiceResult sr = agentWebService.fishFetchDevList(user.getUsername());
        if (sr.getResultCode()!= TaskResult.OK) {
            simpleResult(sr.getResultCode().ordinal(), sr.getMsg());
            return;
        }
        fishFetchResult(((List<XiaoyuDevice> ) sr.getReturnData()));
    }

    @UiThread
    public void fishFetchResult(final List<XiaoyuDevice> result) {
        dismissProgress();
        devices.clear();
        devices.addAll(result);
        // addMenuItem stays null until the options menu has been created, hence the check.
        if (addMenuItem!= null && account.isMain()) {
            addMenuItem.setVisible(true);
        }
        // headerView is built once; later refreshes reuse it, so calling this again does not add a
        // second call header.
        if (headerView == null) {
            headerView = getLayoutInflater().inflate(R.layout.item_xiaoyu_simple, null, false);
            ImageView iv = (ImageView) headerView.findViewById(R.id.image);
            TextView tv = (TextView) headerView.findViewById(R.id.label);
            iv.setImageResource(R.drawable.phone);
            tv.setText(R.string.xiaoyu_call);
            headerView.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    XiaoyuDialActivity_.intent(XiaoyuListActivity.this).xiaoyuAcc(account).start();
                }

            }
            );
            deviceList.addHeaderView(headerView);
        }
        // The room header is added only for a main account, and also only once.
        if (account.isMain()&&roomHeaderView == null) {
            roomHeaderView = getLayoutInflater().inflate(R.layout.item_xiaoyu_room, null, false);
            TextView label2 = ((TextView) roomHeaderView.findViewById(R.id.label2));
            label2.setText(getString(R.string.xiaoyu_room_no, account.getRoom()));
            roomHeaderView.findViewById(R.id.image);
            TextView tv = ((TextView) roomHeaderView.findViewById(R.id.label));
            roomHeaderView.findViewById(R.id.btnModifyName);
            TextView btnMakeMeeting = ((TextView) roomHeaderView.findViewById(R.id.btnMakeMeeting));
            TextView btnWeixin = ((TextView) roomHeaderView.findViewById(R.id.btnWeixin));
            roomHeaderView.findViewById(R.id.btnMsg);
            TextView btnEnter = ((TextView) roomHeaderView.findViewById(R.id.btnEnter));
            final RelativeLayout meetingLayout = ((RelativeLayout) roomHeaderView.findViewById(R.id.layoutMeeting));
            tv.setText(account.getRoomName());
            btnWeixin.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                }

            }
            );
            btnMakeMeeting.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                    // Toggles the meeting panel: visible becomes gone, while gone or invisible
                    // becomes visible.
                    int vs = ((meetingLayout.getVisibility() == View.VISIBLE) ? View.GONE : View.VISIBLE);
                    meetingLayout.setVisibility(vs);
                }

            }
            );
            btnEnter.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View v) {
                }

            }
            );
            deviceList.addHeaderView(roomHeaderView);
        }
        // Headers are added before the adapter is set; older ListView versions accept header views
        // only in that order.
        deviceList.setAdapter(adapter);
        deviceList.setOnItemClickListener(new AdapterView.OnItemClickListener() {


            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Positions include the headers: with both headers added, position 2 maps to
                // devices index 0, and a tap on a header gives a negative index and is ignored.
                int index = (position - deviceList.getHeaderViewsCount());
                if (index>= 0) {
                    XiaoyuDevice com = devices.get(index);
                    // Request code 3 marks the manager screen; an OK result leads to a device
                    // refresh in onActivityResult.
                    XiaoyuManagerActivity_.intent(XiaoyuListActivity.this).xiaoyuDevice(com).xiaoyuAcc(account).startForResult(3);
                }
            }

        }
        );
    }

    @Background
    void addDeviceFromScan(String content) {
        String deviceId = XiaoyuApi.fetchNemosSn(content);
        // No device id from the scanned content reports code -1 with an empty message and skips
        // the add screen.
        if (TextUtils.isEmpty(deviceId)) {
            simpleResult((-1), "");
            return;
        }
        openAddActivity(deviceId);
    }

    @UiThread
    void openAddActivity(String deviceId) {
        // Request code 2; the current devices list is passed along with the new id.
        XiaoyuAddActivity_.intent(this).deviceId(deviceId).xiaoyuDeviceList(devices).startForResult(2);
    }

    @Receiver(actions = "com.seldeno.homca.xiaoyu", local = true)
    public void receiveXiaoyu(Intent intent) {
        dismissProgress();
        // A broadcast without a "result" extra counts as a failure and shows the toast.
        boolean ok = intent.getBooleanExtra("result", false);
        if (!ok) {
            showToast(R.string.op_failed);
        }
    }

}
