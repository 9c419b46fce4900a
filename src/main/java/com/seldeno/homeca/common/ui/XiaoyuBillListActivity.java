/*
 * Lists the current user's bills. loadBills fetches them off the UI thread, and showBills swaps
 * them into the list the adapter reads. The adapter, user and agent service are assigned in
 * XiaoyuBillListActivity_.onCreate before they are used.
 */
package com.seldeno.homeca.common.ui;

import android.widget.BaseAdapter;
import android.widget.ListView;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.bean.XiaoyuDevice;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.CrmData;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_listview_full)
public class XiaoyuBillListActivity extends BaseActivity {

    @ViewById
    ListView listView;

    BaseAdapter adapter;

    @Extra
    public ArrayList<XiaoyuDevice> devices;

    /**
     * The adapter reads this list directly. showBills clears and refills it rather than
     * reassigning it, so the adapter keeps a valid reference.
     */
    List<CrmData> bills = new ArrayList<CrmData>();

    User user;

    IAgentWebService agentWebService;

    @Background
    void loadBills() {
        ServiceResult result = agentWebService.fishBillList(user.getUsername());

        // On a non-OK code, the enum's ordinal and the service message go to simpleResult, and the
        // current list stays as it was.
        if(result.getResultCode() != TaskResult.OK) {
            simpleResult(result.getResultCode().ordinal(), result.getMsg());
            return;
        }

        showBills((List<CrmData>) result.getReturnData());
    }

    /**
     * Must run on the UI thread because it changes the adapter's backing list and then notifies
     * the adapter.
     */
    @UiThread
    void showBills(List<CrmData> list_result) {
        bills.clear();
        bills.addAll(list_result);
        adapter.notifyDataSetChanged();
    }
}
