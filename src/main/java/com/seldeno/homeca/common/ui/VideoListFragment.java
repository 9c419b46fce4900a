/*
 * Lists the user's cameras of one type in a pull-to-refresh list and shows a grid of per-camera
 * actions under the expanded row. Loads run GetCameraListTask by type; the "listret" broadcast
 * copies the application's cached list into cameras, and onPostExecute ends the refresh. A tap
 * goes through openCamera, which reads share config off the UI thread, then _choose, which applies
 * offline and password rules before startActivityFor opens an activity chosen by request code.
 * onActivityResult reloads or patches the list per code, and a camerain left by an alarm
 * notification is opened once a loaded list contains it.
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
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.UiThread;

import unnamed.ActivityHelper;
import unnamed.BaseFragment;
import unnamed.BaseTask;
import unnamed.BroadcastManager;
import unnamed.CameraModifyTask;
import unnamed.DisplayOptions;
import unnamed.FileUtil;
import unnamed.ImageLoader;
import unnamed.QueryCameraCrmnoTask;
import unnamed.RoundedCornersTransformation;
import unnamed.ToastUtil;
import unnamed.VodDialogFragment;
import unnamed.WxCameraCommander;

@EFragment
public class VideoListFragment extends BaseFragment implements IPositiveButtonDialogListener, PickerHelper.OnAlertSelectId, VodDialogFragment.ButtonListener {
    /**
     * Non-null while a list load is running. onVisible defers opening the pending camera until
     * onPostExecute or onCancelled clears it.
     */
    GetCameraListTask cameraListTask = null;
    CameraAdapter cameraAdapter = null;
    /**
     * Same list instance the adapter was built with. fillCameraList clears and refills it in
     * place, so the adapter sees the change without being given a new list.
     */
    private List<CameraInfo> cameras = null;
    private PullToRefreshListView listView = null;
    ActivityHelper activityHelper;
    /**
     * Type passed in the arguments. QDB, DKB and TXB launches are collapsed into PERSONAL for
     * cameraType, which drives loading, menus and the open rules.
     */
    private CameraInfo.CameraType launchCameraType;
    CameraInfo.CameraType cameraType;
    /**
     * Set only in onCreate for PERSONAL lists; the function grid asks it whether to offer the
     * change-device entry.
     */
    private IBindDevice bindDevice;
    IMessageService messageService;
    /**
     * Search query from the menu's SearchView, sent as "uname" only with the PERSONAL list task.
     * Closing the search sets it to the empty string.
     */
    String searchText;
    /**
     * When set and not root, CameraFilter filters by group membership instead of by the search
     * text.
     */
    GroupInfo groupFilter;
    private static String groupFilterAction = "com.seldeno.homca.groupfilter";
    /**
     * Index into cameras of the row whose function grid is open, or -1 when none is. The nickname,
     * code-rate and modify results read the camera at this index.
     */
    int selectedPosition = -1;
    /**
     * Camera last tapped or expanded. The password dialog callbacks and the update command act on
     * it because the dialogs carry only a request code.
     */
    CameraInfo selectedCamera;
    private VideoListReceiver receiver;
    private User user;
    /**
     * Both option sets round the same corners and decode as RGB_565. This one adds disc caching
     * and is used for the built-in drawable placeholders.
     */
    DisplayOptions cachedDisplayOptions;
    DisplayOptions displayOptions;


    /**
     * camerain taken from an alarm notification in onResume. It stays set until a loaded list
     * contains a matching camera, which is then opened.
     */
    private String pendingCamerain;

    /**
     * Opens the camera named by pendingCamerain once the list has it, matching camerain without
     * regard to case. With no match the pending value is kept for the next load or visibility
     * change. Only PERSONAL lists take part.
     */
    private void loadIfVisible() {
        if (cameraType != CameraInfo.CameraType.PERSONAL) return;
        for (int i = 0; i < cameras.size(); i++) {
            CameraInfo item = cameras.get(i);
            if (pendingCamerain != null && item.getCamerain().equalsIgnoreCase(pendingCamerain)) {
                // Cleared before opening so a later reload or onVisible call does not open the
                // same camera again.
                pendingCamerain = null;
                HomecaApplication.instance.setHM(item);
                selectedCamera = item;

                openCamera(item,1);
                return;
            }
        }

    }

    /**
     * Shared cameras (AGENTSHARE or PERSONALSHARE) first need their share configuration read from
     * the server; other cameras go straight to the checks in _choose.
     */
    void openCamera(CameraInfo info, int requestCode){
        if(info.getCameraType()==CameraInfo.CameraType.AGENTSHARE||info.getCameraType()==CameraInfo.CameraType.PERSONALSHARE){
            readShareConfig(info,requestCode);
            return;
        }
        _choose(info, requestCode);
    }

    @Background
    void readShareConfig(CameraInfo info,int requestCode){
        ServiceResult result = HomecaApplication.instance.getAgentFactory().getAgentWebService()
                .shareConfigRead(info.getCamerain());
        onReadShareConfigComplete(result,info,requestCode);
    }

    @UiThread
    void onReadShareConfigComplete(ServiceResult result,CameraInfo info,int requestCode){
        // Only an OK result whose data is not "true" (compared ignoring case) blocks the camera:
        // "TRUE" passes, "false" shows shareDenied, and a failed request lets the camera through.
        boolean offline = false;
        if (result.getResultCode()==TaskResult.OK){
            offline = !((String)result.getReturnData()).equalsIgnoreCase("true");
        }else{
            offline = false;
        }
        if(offline){
            ToastUtil.makeText(getActivity(),R.string.shareDenied,Toast.LENGTH_SHORT).show();
            return;
        }
        _choose(info, requestCode);

    }

    /**
     * Gatekeeper between a tap and startActivityFor. Checks run in a fixed order and each may stop
     * the flow: out of service, transferring, really offline, then the password rules. When a
     * password dialog is shown, pass turns false and the activity is started later from
     * onPositiveButtonClicked instead.
     */
    public void _choose(CameraInfo info, int requestCode) {
        boolean pass = true;
        if (info.isOutOfService()) {
            String outOfService = getResources().getString(R.string.yourdevice) + info.getCamerain()
                                  + getResources().getString(R.string.stopserver);
            ToastUtil.makeText(getBaseActivity(), outOfService, Toast.LENGTH_SHORT).show();
            return;
        }
        // A camera in transfer stops here without a message; its row shows the transtext label
        // instead.
        if (info.isTrans()) {
            return;
        }
        if (info.isRealOffLine()) {
            // Offline Qdb, Dkb and Txb devices return without a toast; transfer devices get their
            // own offline message.
            if (info.isQdb() || info.isDkb() || info.isTxb()) {
            } else {
                if (info.isTransDev()) {
                    ToastUtil.makeText(getBaseActivity(), R.string.trans_offline, Toast.LENGTH_SHORT).show();
                } else
                    ToastUtil.makeText(getBaseActivity(),
                        getResources().getString(R.string.notonline), Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // In a PERSONAL list, shared cameras use the share password and may not open the message
        // screen (code 4); all other cameras use the access password.
        if (cameraType == CameraInfo.CameraType.PERSONAL && info.isShared()) {
            if (requestCode == 4) {
                ToastUtil.makeText(getBaseActivity(),
                    getResources().getString(R.string.sharedevicelookalarminfo), Toast.LENGTH_SHORT)
                    .show();
                return;
            }
            if (info.isNeedSharePassword()) {
                // Dialog code 2 brings the typed password back to onPositiveButtonClicked, where
                // isSharedPassed decides.
                showPasswordDialog(2);
                pass = false;
            }

        } else {
            if (info.isNeedPassword()) {
                showPasswordDialog(1);
                pass = false;
            }
        }
        if (pass) {
            startActivityFor(requestCode, info);
        }
    }

    /**
     * The request code becomes the dialog's target code, which is how onPositiveButtonClicked
     * knows whether to check the access password (1) or the share password (2).
     */
    private void showPasswordDialog(int requestCode) {
        ((VodDialogFragment.Builder) VodDialogFragment.createBuilder(getContext(), getFragmentManagerAuto())
                .setTargetFragment(this, requestCode))
                .setTitle(R.string.pleaseInputPassword)
                .setLayoutRes(R.layout.fragment_password)
                .setPositiveButtonText(R.string.done_action)
                .setNegativeButtonText(R.string.cancel_action)
                .show();
    }

    /**
     * True only when the fragment is hosted by MainActivity, lists PERSONAL cameras, and share
     * content is pending; startActivityFor then opens nothing.
     */
    private boolean hasShareContent() {
        if (getActivity() instanceof MainActivity && cameraType == CameraInfo.CameraType.PERSONAL) {
            MainActivity activity = (MainActivity) getActivity();
            if (activity.getShareContent() != null) {
                getResources().getString(R.string.wx_appid);
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the activity named by activityNameFor in this class's package, loaded by reflection;
     * code 4 gives com.seldeno.homeca.common.ui.AlarmListActivity_. The camera goes in
     * "CAMERAION", and CAMERATYPE is always PERSONAL whatever the list type. A code with no name
     * builds a class name ending in a dot, so Class.forName throws, the stack trace is printed,
     * and nothing opens.
     */
    void startActivityFor(int requestCode, CameraInfo info) {
        if (!hasShareContent()) {
            try {
                String packageName = VideoListFragment.class.getPackage().getName();
                Intent intent = new Intent();
                intent.setClass(getBaseActivity(), Class.forName(packageName + "." + activityNameFor(requestCode)));
                intent.putExtra("CAMERAION", info);
                intent.putExtra("CAMERATYPE", CameraInfo.CameraType.PERSONAL);
                // Started for a result so onActivityResult sees the same code: 1 and 2 patch the
                // camera in place, 6 and 7 reload the list.
                startActivityForResult(intent, requestCode);
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    // simple name of the activity opened for a request code
    private static String activityNameFor(int requestCode) {
        switch (requestCode) {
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
                return "";
        }
    }

    /**
     * Cancels every task of the host activity first, so a new load replaces any running one. Only
     * the PERSONAL task gets the refresh flag and the search text. A camera type other than the
     * three listed starts no task and leaves cameraListTask as it was.
     */
    private void loadCameraList(boolean refresh) {
        this.getBaseActivity().cancelAll();
        // a pull-up while the list is still loading only ends the refresh
        if (refresh || (!refresh && !HomecaApplication.instance.loading)) {
            Map<String, Object> parameter = new HashMap<String, Object>();
            parameter.put("refresh", refresh);
            parameter.put("uname", searchText);
            switch (cameraType) {
                case AGENTSHARE:
                    cameraListTask = (GetCameraListTask) runTask(GetCameraListTask.AgentShareTask.class);
                    break;
                case PERSONAL:
                    cameraListTask = (GetCameraListTask) runTask(GetCameraListTask.PersonalTask.class, parameter);
                    break;
                case DEMO:
                    cameraListTask = (GetCameraListTask) runTask(GetCameraListTask.DemoTask.class);
                    break;
            }
        } else {
            listView.onRefreshComplete();
        }
    }

    /**
     * Copies the application's cached list for cameraType into cameras and removes the ad
     * background only when there are items. It closes any open grid because positions may have
     * moved.
     */
    private void fillCameraList() {
        cameras.clear();
        List<CameraInfo> items = HomecaApplication.instance.getCameraInfoList(cameraType);
        if (items != null && items.size() > 0) {
            listView.setBackgroundDrawable(null);
            cameras.addAll(items);
        }

        selectedPosition = -1;
        cameraAdapter.notifyDataSetChanged();
    }

    /**
     * Caps a collapsed grid at five entries plus a More cell. With showMoreFunctions false,
     * entries one to five are added and the fifth also appends More, making six cells; later
     * entries are dropped because the size is already six. Tapping More sets the flag and redraws,
     * so the next bind adds every entry.
     */
    private void addFunction(List<FunctionItem> functions, FunctionItem item) {
        if (showMoreFunctions) {
            functions.add(item);
        } else {
            if (functions.size() < 5) {
                functions.add(item);
                if (functions.size() == 5) {
                    item = new FunctionItem();
                    item.iconRes = R.drawable.more_fun;
                    item.labelRes = R.string.more_setting;
                    item.listener = new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            showMoreFunctions = true;
                            cameraAdapter.notifyDataSetChanged();
                        }
                    };
                    functions.add(item);
                }
            }
        }
    }

    /**
     * Fills from the application's cache first. Only an empty cache triggers a server load, so a
     * non-empty cache shows at once without a network call.
     */
    @Override
    public final void loadData() {
        super.loadData();
        fillCameraList();
        //判断设备列表是否为空，如果为空，加载广告图片作为列表的底图。
        if (cameras == null || cameras.size() <= 0) {
            //取得广告的图片
            String photoName = user.getAgentid() + "_ADR_Ad.png";
            //判断本地广告图片是否存在
            if (FileUtil.isFileExist(FileUtil.basePath + photoName)) {
                Drawable _Drawable = Drawable.createFromPath(FileUtil.basePath + photoName);
                if (_Drawable != null) {
                    listView.setBackgroundDrawable(_Drawable);
                }
            }
            loadCameraList(true);
        }
    }


    /**
     * Routes results by request code. Code 10 (the delete-camera screen opened for TOOMANYCAMERA)
     * reloads whatever the result. With RESULT_OK, 1 and 2 copy camerasn, access codes and vi
     * status from the returned camera onto the matching entry; 3, 5, 6, 7 and 9 reload; 22 does
     * nothing. Result code 17 from any request opens ChangeDeviceActivity for the returned camera.
     * Every other case only redraws.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10) {
            loadCameraList(true);
            return;
        }

        String.format("requestCode %d, resultCode %d", requestCode, resultCode);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1:
                case 2:
                    final CameraInfo caminfo = (CameraInfo) data.getExtras()
                            .getSerializable("CAMERAION");
                    for (CameraInfo c : cameras) {
                        // compareTo returning 0 identifies the same camera, and only the first
                        // match is updated.
                        if (caminfo.compareTo(c) == 0) {
                            c.setCamerasn(caminfo.getFullCamerasn());
                            c.setAccess_code(caminfo.getAccess_code());
                            c.setSaccessCode(caminfo.getSaccessCode());
                            c.setviStatus(caminfo.getviStatus());
                            break;
                        }
                    }
                    this.cameraAdapter.notifyDataSetChanged();
                    return;
                case 5:
                case 9:
                    loadCameraList(true);
                    return;
                case 6:
                case 7:
                case 3:
                    loadCameraList(true);
                    return;
                case 22:
                    return;
            }
        } else if (resultCode == 17){
            CameraInfo caminfo = (CameraInfo) data.getExtras().getSerializable("CAMERAION");
            Intent intent = new Intent(getBaseActivity(), ChangeDeviceActivity.class);
            intent.putExtra("CAMERAION", caminfo);
            startActivityForResult(intent, 9);
            return;
        }
        cameraAdapter.notifyDataSetChanged();
    }

    /**
     * Clearing the task lets onVisible try the pending alarm camera again after a cancelled load.
     */
    @Override
    public void onCancelled(BaseTask task, Bundle bundle) {
        super.onCancelled(task, bundle);
        if (task instanceof GetCameraListTask) {
            cameraListTask = null;
        }
    }

    /**
     * Derives cameraType and fetches the user. For PERSONAL lists it also fetches the bind and
     * message services that the function grid queries. It creates the cameras list before the
     * adapter, so both hold the same instance.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        launchCameraType = (CameraInfo.CameraType) this.getArguments().getSerializable("CAMERATYPE");
        switch (launchCameraType) {
            case QDB:
            case DKB:
            case TXB:
                cameraType = CameraInfo.CameraType.PERSONAL;
                break;
            default:
                cameraType = launchCameraType;
        }
        user = HomecaApplication.instance.getCurrentUser();
        if (cameraType == CameraInfo.CameraType.PERSONAL) {
            this.bindDevice = HomecaApplication.instance.getAgentFactory().getBindDevice();
            this.messageService = HomecaApplication.instance.getAgentFactory().getMessageService();
        }
        activityHelper = new ActivityHelper(this.getActivity());
        cameras = new ArrayList<CameraInfo>();
        cameraAdapter = new CameraAdapter(cameras);
        // Both display option sets round corners of this radius, 5dp converted to pixels for the
        // current screen.
        float cornerRadius = DensityUtil.dip2px(getContext(), 5.0F);
        cachedDisplayOptions = new DisplayOptions.DisplayOptionsBuilder()
                .cacheOnDisc()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornersTransformation(cornerRadius, cornerRadius, true, false,
                        false, true))
                .build();
        // options for local snapshot files, without disc cache
        displayOptions = new DisplayOptions.DisplayOptionsBuilder()
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new RoundedCornersTransformation(cornerRadius, cornerRadius, true, false,
                        false, true))
                .build();
    }

    /**
     * Registers for five broadcast actions each time the fragment attaches. onDetach unregisters
     * the same receiver, so the two must stay paired.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        receiver = new VideoListReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.seldeno.homeca.intent.refresh.videolist");
        filter.addAction("com.seldeno.homeca.intent.refresh.smoke");
        filter.addAction("com.seldeno.homeca.intent.sharecontent");
        filter.addAction("com.seldeno.homeca.intent.listret");
        filter.addAction("com.seldeno.homeca.intent.stateret");
        BroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
    }

    /**
     * Builds the action bar: an add item only for PERSONAL lists, the search item from
     * menu_search, and refresh. onOptionsItemSelected tells the items apart by title text, so the
     * add and refresh titles must differ.
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, MenuInflater inflater) {
        MenuItem item;

        if (cameraType == CameraInfo.CameraType.PERSONAL) {
            item = menu.add(getString(R.string.add));
            item.setIcon(R.drawable.ic_add_white_24dp);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        inflater.inflate(R.menu.menu_search, menu);
        item = menu.add(getString(R.string.refresh));
        item.setIcon(R.drawable.ic_refresh_white_24dp);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        final MenuItem searchItem = menu.findItem(R.id.search_action);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

            // Returning false leaves typing to the SearchView; the list reloads only on submit.
            @Override public boolean onQueryTextChange(String newText) {
                return false;
            }

            // Submit stores the query, which the PERSONAL task sends as uname, and forces a full
            // reload. Returning true marks the submit as handled.
            @Override public boolean onQueryTextSubmit(String query) {
                searchText = query;
                searchView.clearFocus();
                loadCameraList(true);
                return true;
            }
        });
        searchView.setOnCloseListener(new SearchView.OnCloseListener() {

            // Returning false lets the SearchView collapse as usual after the cleared query
            // reloads the list.
            @Override public boolean onClose() {
                searchText = "";
                searchView.clearFocus();
                loadCameraList(true);
                return false;
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View fragmentView = inflater.inflate(R.layout.simple_pull_list, container, false);
        fragmentView.setBackgroundColor(getResources().getColor(R.color.white));
        listView = (PullToRefreshListView) fragmentView.findViewById(R.id.listview);
        listView.setAdapter(cameraAdapter);
        // BOTH enables pull-down, which always reloads, and pull-up, which loads only when nothing
        // else is loading; the listener below maps them.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView> () {

            @Override
            public void  onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCameraList(true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                loadCameraList(false);
            }
        });
        return fragmentView;
    }

    /**
     * Matches the item by its title. Add opens AddDeviceActivity_ under code 5, whose RESULT_OK
     * reloads the list; unknown items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getTitle().equals(getResources().getString(R.string.refresh))) {
            loadCameraList(true);
            return true;
        } else if (item.getTitle().equals(getResources().getString(R.string.add))) {
            AddDeviceActivity_.intent(this).startForResult(5);
        } else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        BroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    /**
     * Handles task completion on the UI side. A TOOMANYCAMERA result from any task opens
     * DelCameraActivity under code 10 and stops there. A finished list task ends the pull
     * animation, clears cameraListTask and tries the pending alarm camera; session expiry asks the
     * activity to restart. On OK, crmno queries show a dialog, and modify tasks report and patch
     * the selected camera.
     */
    @Override
    public void onPostExecute(BaseTask task, Bundle params) {
        super.onPostExecute(task, params);
        // The fragment may be detached by the time a task ends, and nothing below can run without
        // its activity.
        if (this.getBaseActivity() == null) return;
        final TaskResult resultType = (TaskResult) params.getSerializable("RESULT");
        if (resultType == TaskResult.TOOMANYCAMERA) {
            Intent intent = new Intent(this.getBaseActivity(), DelCameraActivity.class);
            intent.putExtra("crmData", params.getSerializable("INFO"));
            startActivityForResult(intent, 10);
            listView.onRefreshComplete();
            return;
        }
        if (task instanceof GetCameraListTask) {
            listView.onRefreshComplete();
            cameraListTask = null;
            // The list may now contain the alarm camera that onResume recorded.
            loadIfVisible();
            if (resultType == TaskResult.SESSIONOUTOFTIME) {
                this.getBaseActivity().checkRestart();
            }
        }
        switch (resultType) {
            case OK:
                if (task instanceof QueryCameraCrmnoTask) {
                    CameraInfo camera = (CameraInfo) params.getSerializable("CAMERAION");
                    String title = getResources().getString(R.string.devicenick) + "\n      "
                                   + camera.getCamerasn() + "\n"
                                   + getResources().getString(R.string.devicenum) + "\n      "
                                   + camera.getCamerain() + "\n"
                                   + getResources().getString(R.string.ordernum) + "\n      "
                                   + params.getString("INFO");
                    SimpleDialogFragment.createBuilder(getContext(), getFragmentManagerAuto())
                            .setTitle(R.string.app_tip).setMessage(title)
                            .setPositiveButtonText(R.string.done_action).show();
                } else if (task instanceof CameraModifyTask) {
                    int result = params.getInt("INFO");
                    // Modify results apply to the row whose grid was open when the task started,
                    // so selectedPosition must still point to it.
                    CameraInfo camera = cameras.get(selectedPosition);
                    // 1 means success, 201 a password error, anything else failure.
                    switch (result) {
                        case 1:
                            ToastUtil.makeText(this.getContext(),
                                getResources().getString(R.string.modifysucc), Toast.LENGTH_SHORT)
                                .show();
                            CameraModifyTask m = (CameraModifyTask) task;
                            // dealType 16 updates the access code and 14 the nickname, each from
                            // the value the task carried in shareAcc; the nickname dialog sends
                            // 14.
                            switch (m.getDealType()) {
                                case 16:
                                    camera.setAccess_code(((CameraModifyTask) task).getShareAcc());
                                    break;
                                case 14:
                                    camera.setCamerasn(((CameraModifyTask) task).getShareAcc());
                                    break;
                            }
                            cameraAdapter.notifyDataSetChanged();
                            break;
                        case 201:
                            ToastUtil.makeText(this.getContext(),
                                getResources().getString(R.string.accountpwdinputerror),
                                Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            ToastUtil.makeText(this.getContext(),
                                getResources().getString(R.string.modifyfail), Toast.LENGTH_SHORT)
                                .show();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows a specific progress text for list loads and camera edits; other tasks get the
     * superclass behaviour.
     */
    @Override
    public void onPreExecute(BaseTask task) {
        if (this.getBaseActivity() == null) return;
        if (task instanceof GetCameraListTask) {
            getBaseActivity().showProgress(getString(R.string.getCameraListTaskPre));
        } else if (task instanceof CameraModifyTask) {
            getBaseActivity().showProgress(getString(R.string.modifyCameraInfoTaskPre));
        } else
            super.onPreExecute(task);
    }

    /**
     * Takes an alarm camerain from the notification store only when none is waiting, so a pending
     * one is not replaced before it has been opened; getAndClearCamerain empties the store as it
     * reads.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (cameraType == CameraInfo.CameraType.PERSONAL && TextUtils.isEmpty(pendingCamerain)) {
            pendingCamerain = AlarmNotification.getAndClearCamerain(getBaseActivity());
            new StringBuilder("alarmCamerain:").append(pendingCamerain);
        }
    }

    /**
     * While a list load runs, the match waits for onPostExecute, which calls loadIfVisible after
     * the load.
     */
    @Override
    public final void onVisible() {
        if (cameraListTask == null)
            loadIfVisible();
    }

    /**
     * Shared by all rows. False limits the open grid to five entries and a More cell;
     * VideoListFragment$12 resets it whenever a row is toggled.
     */
    boolean showMoreFunctions = false;

    /**
     * Adapter for the function grid. It keeps the list it was given, which refreshItemView clears
     * and refills on each bind before calling notifyDataSetChanged.
     */
    final class FunctionAdapter extends BaseAdapter {
        List<FunctionItem> functions;

        public FunctionAdapter(List<FunctionItem> params) {
            this.functions = params;
        }


        public final List<FunctionItem> getFunctions() {
            return functions;
        }

        @Override
        public int getCount() {
            // A null list counts as empty.
            if (functions == null) return 0;
            return functions.size();
        }

        @Override
        public Object getItem(int position) {
            return functions.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Reuses convertView when one is offered. Each cell is cast to a CheckedTextView, so the
         * root of item_checktextview must be one.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.item_checktextview, parent, false);
            }else{
                view = convertView;
            }
            CheckedTextView itemText = (CheckedTextView) view;

            // labelText, set for the active cloud entry's policy name, takes precedence over
            // labelRes.
            if (TextUtils.isEmpty(functions.get(position).labelText)) {
                itemText.setText(functions.get(position).labelRes);
            } else {
                itemText.setText(functions.get(position).labelText);
            }
            //以下的两个步骤是顶部图标的设置
            Drawable picture = getResources().getDrawable(functions.get(position).iconRes);
            // 设置图标宽、高
            picture.setBounds(0, 0, picture.getMinimumWidth(),
                picture.getMinimumHeight());
            // 设置到CheckedTextView的顶部
            itemText.setCompoundDrawables(null, picture, null, null);
            // The listener goes on the whole cell and is replaced on every bind, so a recycled
            // cell never keeps another entry's action.
            itemText.setOnClickListener(functions.get(position).listener);
            return view;
        }

    }

    /**
     * List adapter for the camera rows. It starts with the fragment's cameras list; once
     * CameraFilter publishes, it holds the filtered list instead.
     */
    final class CameraAdapter extends BaseAdapter implements Filterable{
        CameraFilter cameraFilter = null;
        List<CameraInfo> cameras;

        public CameraAdapter(List<CameraInfo> amameras) {
            this.cameras = amameras;
        }

        @Override
        public final Filter getFilter() {
            // Created on first request and reused afterwards.
            if (cameraFilter == null) {
                cameraFilter = new CameraFilter();
            }
            return cameraFilter;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final View view;
            // Recycled rows are fully rebound by refreshItemView, listeners included, so no state
            // from another camera survives.
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(getContext());
                view = inflater.inflate(R.layout.image_item, null, false);
            }else{
                view = convertView;
            }
            final CameraInfo camera = cameras.get(position);
            refreshItemView(view, camera, position);
            return view;
        }

        /**
         * Filters the fragment's full camera list, not the adapter's current one, so each filter
         * starts from the complete set.
         */
        final class CameraFilter extends Filter {
            /**
             * Runs on the Filter worker thread. With a non-root group, a camera counts as found
             * when any group uid contains its pure camerain, so uid "x12y" holds camera "12". An
             * ungrouped filter keeps the cameras not found, and a normal group keeps those found.
             * Without a group, cameras whose camerasn contains the constraint are kept.
             */
            @Override
            protected final FilterResults performFiltering(CharSequence constraint) {
                final String filterString = constraint.toString();
                FilterResults results = new FilterResults();
                final List<CameraInfo> QList = new ArrayList<CameraInfo>();

                if (VideoListFragment.this.cameras.size() > 0) {
                    if (groupFilter != null && !groupFilter.isRoot()) {
                        for (CameraInfo camera : VideoListFragment.this.cameras) {
                            if (groupFilter.isRoot()) {
                                QList.add(camera);
                            } else {
                                boolean isFind = false;
                                for (String uid : groupFilter.getUid()) {
                                    if (uid.contains(camera.getPureCamerain())) {
                                        isFind = true;
                                        break;
                                    }
                                }
                                if (groupFilter.isUnGrouped() && !isFind) {
                                    QList.add(camera);
                                } else if (!groupFilter.isUnGrouped() && isFind) {
                                    QList.add(camera);
                                }
                            }
                        }
                    } else {
                        for (CameraInfo camera : VideoListFragment.this.cameras) {
                            if (camera.getCamerasn().contains(filterString)) {
                                QList.add(camera);
                            }
                        }
                    }
                }

                results.values = QList;
                results.count = QList.size();
                return results;
            }

            /**
             * Runs on the UI thread. Positions change with the new list, so any open grid is
             * closed, and an empty result invalidates the list instead of only redrawing it.
             */
            @Override
            protected final void publishResults(CharSequence constraint, FilterResults results) {
                cameras = (List<CameraInfo>) results.values;
                selectedPosition = -1;
                if (results.count > 0) {
                    notifyDataSetChanged();
                } else {
                    notifyDataSetInvalidated();
                }
            }

        }

        /**
         * Binds one row and, when the row is the selected one, rebuilds its function grid. Both
         * getView and the stateret broadcast call it, the latter for a single visible row, so it
         * must set every view and listener itself. Nothing is bound when the layout has no
         * textTrans view.
         */
        public void refreshItemView(final View view, final CameraInfo camera, final int position) {
            TextView nameText = (TextView) view.findViewById(androidx.media.R.id.title);
            ImageView state = (ImageView) view.findViewById(R.id.snap);
            final CheckedTextView itemText = (CheckedTextView) view
                .findViewById(R.id.itemdelegate);
            final ImageView cloudState = (ImageView) view.findViewById(R.id.cloudState);
            TextView transtext = (TextView) view.findViewById(R.id.textTrans);
            final GridViewOfExpandableListView gridView = (GridViewOfExpandableListView) view
                .findViewById(R.id.gridview);
            final View navLayout = view.findViewById(R.id.layoutNav);
            View navigation = view.findViewById(R.id.imageNav);
            TextView textType = (TextView) view.findViewById(R.id.textType);
            final TextView subText = (TextView) view.findViewById(R.id.subTitle);
            View playBtn = view.findViewById(R.id.playBtn);

            if (transtext != null) {
                transtext.setVisibility(View.INVISIBLE);
                CameraInfo.CameraState valid = camera.isValid();
                // The check mark shows ONLINE. The subtitle names the state, and ONLINE also
                // covers any state not listed.
                itemText.setChecked(valid == CameraInfo.CameraState.ONLINE);
                switch (valid) {
                    case STOP:
                        subText.setText(getResources().getString(R.string.stop));
                        break;
                    case NOTVALID:
                        subText.setText(getResources().getString(R.string.notvalid));
                        break;
                    case OFFLINE:
                        subText.setText(getResources().getString(R.string.offline));
                        break;
                    case SHARED:
                        subText.setText(getResources().getString(R.string.shared));
                        break;
                    case REFRESH:
                        subText.setText(getResources().getString(R.string.refresh));
                        break;
                    case EMPTY:
                        subText.setText(getResources().getString(R.string.unknown));
                        break;
                    case ONLINE:
                    default:
                        subText.setText(getResources().getString(R.string.online));
                        break;
                }
                // The nav arrow toggles the grid, a long press queries order info, and a tap opens
                // the camera through VideoListFragment$33.
                navigation.setOnClickListener(new VideoListFragment$12(VideoListFragment.this, camera, position));

                itemText.setOnLongClickListener(new VideoListFragment$23(VideoListFragment.this, camera));
                itemText.setOnClickListener(new VideoListFragment$33(VideoListFragment.this, camera));
                // A saved snapshot is shown first; otherwise a built-in drawable is used, with
                // device-specific icons only while ONLINE.
                if (new File(camera.getSnapFilePath()).exists()) {
                    ImageLoader.getInstance().displayImage("file://" + camera.getSnapFilePath(),
                            state, displayOptions);
                } else {
                    int resource = R.drawable.cam_online;
                    if (valid == CameraInfo.CameraState.ONLINE) {
                        if (camera.isDkb()) {
                            resource = R.drawable.dkb_icon;
                        } else if (camera.isQdb()) {
                            resource = R.drawable.qdb_icon;
                        } else if (camera.isTxb()) {
                            resource = R.drawable.txb_icon;
                        }
                    }
                    ImageLoader.getInstance()
                            .displayImage("drawable://" + resource, state, cachedDisplayOptions);
                }

                // In PERSONAL lists shared cameras are labelled shared, agent-shared cameras get
                // their own label, and the rest hide it.
                if (camera.isShared() && cameraType == CameraInfo.CameraType.PERSONAL) {
                    textType.setVisibility(View.VISIBLE);
                    textType.setText(R.string.shared);
                } else if (camera.getCameraType() == CameraInfo.CameraType.AGENTSHARE) {
                    textType.setVisibility(View.VISIBLE);
                    textType.setText(R.string.agentShare);
                } else {
                    textType.setVisibility(View.GONE);
                }

                transtext.setVisibility(camera.isTrans() ? View.VISIBLE : View.GONE);
                cloudState.setVisibility(View.VISIBLE);
                // ACTIVE shows an enabled cloud icon, ORDERED and INACTIVE show a disabled one,
                // and any other state hides it.
                switch (camera.getCloudstate()) {
                    case ACTIVE:
                        cloudState.setEnabled(true);
                        break;
                    case ORDERED:
                    case INACTIVE:
                        cloudState.setEnabled(false);
                        break;
                    default:
                        cloudState.setVisibility(View.GONE);
                }

                // Only the selected row shows its grid; other rows are bound with it hidden.
                gridView.setVisibility(selectedPosition == position ? View.VISIBLE : View.GONE);
                if (selectedPosition == position) {
                    FunctionAdapter functionAdapter;
                    List<FunctionItem> functions;
                    // The first bind gives the grid its own adapter and list. Later binds clear
                    // that list and refill it, keeping the adapter.
                    if (gridView.getAdapter() == null) {
                        gridView.setEmbeded(true);
                        functions = new ArrayList<FunctionItem>();
                        functionAdapter = new FunctionAdapter(functions);
                        gridView.setAdapter(functionAdapter);
                    } else {
                        functionAdapter = (FunctionAdapter) gridView.getAdapter();
                        functions = functionAdapter.getFunctions();
                        functions.clear();
                    }
                    // Transfer devices, agent-shared or shared cameras, and any camera in a DEMO
                    // list get only the photo entry. Dkb, Qdb, Txb and MicroClass devices are the
                    // exception and use their own entries below.
                    if ((camera.isTransDev() || camera.getCameraType() == CameraInfo.CameraType.AGENTSHARE
                        || cameraType == CameraInfo.CameraType.DEMO || camera.isShared()) && !camera.isDkb() && !camera.isQdb()
                        && !camera.isTxb() && !camera.isMicroClass()) {
                        FunctionItem item = new FunctionItem();
                        item = new FunctionItem();
                        item.iconRes = R.drawable.photo;
                        item.labelRes = R.string.photo;
                        item.listener = new VideoListFragment$35(VideoListFragment.this, camera);

                        addFunction(functions, item);
                        camera.getCameraType();
                    } else {

                        // Every other camera starts with the nickname entry, then gets entries by
                        // kind in this order: Dkb, Qdb, Txb, MicroClass, then ordinary cameras.
                        FunctionItem item = new FunctionItem();
                        item = new FunctionItem();
                        item.iconRes = R.drawable.modifycamera;
                        item.labelRes = R.string.setnick;
                        item.listener = new VideoListFragment$36(VideoListFragment.this);
                        addFunction(functions, item);
                        if (camera.isDkb()) {
                            item = new FunctionItem();
                            item.iconRes = R.drawable.message;
                            item.labelRes = R.string.dkb_kltj;
                            item.listener = new VideoListFragment$37(VideoListFragment.this, camera);
                            addFunction(functions, item);
                            item = new FunctionItem();
                            item.iconRes = R.drawable.remindermatch;
                            item.labelRes = R.string.dkb_link;
                            item.listener = new VideoListFragment$38(VideoListFragment.this, camera);
                            addFunction(functions, item);
                        } else if (camera.isQdb()) {

                            item = new FunctionItem();
                            item.iconRes = R.drawable.message;
                            item.labelRes = R.string.qdb_tsls;
                            item.listener = new VideoListFragment$2(VideoListFragment.this, camera);
                            addFunction(functions, item);
                            item = new FunctionItem();
                            item.iconRes = R.drawable.takecare;
                            item.labelRes = R.string.signin_push;
                            item.listener = new VideoListFragment$3(VideoListFragment.this, camera);
                            addFunction(functions, item);
                            item = new FunctionItem();
                            item.iconRes = R.drawable.email;
                            item.labelRes = R.string.signin_email;
                            item.listener = new VideoListFragment$4(VideoListFragment.this, camera);
                            addFunction(functions, item);

                            item = new FunctionItem();
                            item.iconRes = R.drawable.delete;
                            item.labelRes = R.string.delete;
                            item.listener = new VideoListFragment$5(VideoListFragment.this, camera);
                            addFunction(functions, item);

                        } else if (camera.isTxb()) {

                            item = new FunctionItem();
                            item.iconRes = R.drawable.remindermatch;
                            item.labelRes = R.string.txb_pd;
                            item.listener = new VideoListFragment$6(VideoListFragment.this, camera);
                            addFunction(functions, item);

                            item = new FunctionItem();
                            item.iconRes = R.drawable.matchlist;
                            item.labelRes = R.string.txb_ypd;
                            item.listener = new VideoListFragment$7(VideoListFragment.this, camera);
                            addFunction(functions, item);

                            item = new FunctionItem();
                            item.iconRes = R.drawable.message;
                            item.labelRes = R.string.txb_xx;
                            item.listener = new VideoListFragment$8(VideoListFragment.this, camera);
                            addFunction(functions, item);
                            item = new FunctionItem();
                            item.iconRes = R.drawable.pushmessage;
                            item.labelRes = R.string.alarmAllset;
                            item.listener = new VideoListFragment$9(VideoListFragment.this, camera);
                            addFunction(functions, item);
                            item = new FunctionItem();
                            item.iconRes = R.drawable.delete;
                            item.labelRes = R.string.delete;
                            item.listener = new VideoListFragment$10(VideoListFragment.this, camera);
                            addFunction(functions, item);

                        } else if (camera.isMicroClass()) {
                            item = new FunctionItem();
                            item.iconRes = R.drawable.sharecamera;
                            item.labelRes = R.string.shareSet;
                            item.listener = new VideoListFragment$11(VideoListFragment.this, camera);
                            addFunction(functions, item);

                            // The change-device entry appears only when the bind service reports a
                            // crm binding for this context.
                            if (bindDevice.hasCrmBind(getContext())) {
                                item = new FunctionItem();
                                item.iconRes = R.drawable.changedevice;
                                item.labelRes = R.string.changeDevice;
                                item.listener = new VideoListFragment$13(VideoListFragment.this, camera);
                                addFunction(functions, item);
                            }

                            // Users of type "1" may get quit-subscription, if the message service
                            // has one; everyone else gets delete instead, so the two never appear
                            // together.
                            if (messageService.hasService() && user.getUserType().equals("1")) {
                                item = new FunctionItem();
                                item.iconRes = R.drawable.delete;
                                item.labelRes = R.string.quitSubscription;
                                item.listener = new VideoListFragment$14(VideoListFragment.this, camera);
                                addFunction(functions, item);
                            }

                            if (!user.getUserType().equals("1")) {
                                item = new FunctionItem();
                                item.iconRes = R.drawable.delete;
                                item.labelRes = R.string.delete;
                                item.listener = new VideoListFragment$15(VideoListFragment.this, camera);
                                addFunction(functions, item);
                            }
                        } else {

                            item = new FunctionItem();
                            item.iconRes = R.drawable.photo;
                            item.labelRes = R.string.photo;
                            item.listener = new VideoListFragment$16(VideoListFragment.this, camera);
                            addFunction(functions, item);

                            item = new FunctionItem();
                            item.iconRes = R.drawable.video;
                            item.labelRes = R.string.record_search;
                            item.listener = new VideoListFragment$17(VideoListFragment.this, camera);
                            addFunction(functions, item);

                            item = new FunctionItem();
                            item.iconRes = R.drawable.message;
                            item.labelRes = R.string.message;
                            item.listener = new VideoListFragment$18(VideoListFragment.this, camera);
                            addFunction(functions, item);
                            item = new FunctionItem();
                            item.iconRes = R.drawable.pushmessage;
                            item.labelRes = R.string.alarmAllset;
                            item.listener = new VideoListFragment$19(VideoListFragment.this, camera);
                            addFunction(functions, item);

                            item = new FunctionItem();
                            item.iconRes = R.drawable.sharecamera;
                            item.labelRes = R.string.shareSet;
                            item.listener = new VideoListFragment$20(VideoListFragment.this, camera);
                            addFunction(functions, item);

                            item = new FunctionItem();
                            item.iconRes = R.drawable.wifiset;
                            item.labelRes = R.string.setwifi;
                            item.listener = new VideoListFragment$21(VideoListFragment.this);
                            addFunction(functions, item);

                            item = new FunctionItem();
                            item.iconRes = R.drawable.remindermatch;
                            item.labelRes = R.string.txb_link;
                            item.listener = new VideoListFragment$22(VideoListFragment.this, camera);
                            addFunction(functions, item);
                            // The cloud entry depends on cloud state: ordered or inactive gets a
                            // fixed label, active shows the storage policy name, and other states
                            // add nothing.
                            switch (camera.getCloudstate()) {
                                case INACTIVE:
                                case ORDERED:
                                    FunctionItem item2 = new FunctionItem();
                                    item2.iconRes = R.drawable.cloud;
                                    item2.labelRes = R.string.cloudRecord;
                                    item2.listener = new VideoListFragment$25(VideoListFragment.this);
                                    addFunction(functions, item2);
                                    break;
                                case ACTIVE:
                                    item2 = new FunctionItem();
                                    item2.iconRes = R.drawable.cloudstate_active;

                                    VideoListFragment.this.getResources().getIdentifier(
                                                "opencloudST" + camera.getCloud().getStoragePolicy(), "string",
                                                HomecaApplication_.getInstance().getPackageName());
                                    // labelText overrides labelRes in FunctionAdapter, so this
                                    // cell shows the policy name.
                                    item2.labelText = camera.getCloud().getStoragePolicyName();
                                    item2.listener = new VideoListFragment$24(VideoListFragment.this);
                                    addFunction(functions, item2);
                                    break;
                                default:
                                    break;
                            }
                            if (bindDevice.hasCrmBind(getContext())) {
                                item = new FunctionItem();
                                item.iconRes = R.drawable.changedevice;
                                item.labelRes = R.string.changeDevice;
                                item.listener = new VideoListFragment$26(VideoListFragment.this, camera);
                                addFunction(functions, item);
                            }

                            if (messageService.hasService() && user.getUserType().equals("1")) {
                                item = new FunctionItem();
                                item.iconRes = R.drawable.delete;
                                item.labelRes = R.string.quitSubscription;
                                item.listener = new VideoListFragment$27(VideoListFragment.this, camera);
                                addFunction(functions, item);
                            }

                            if (!user.getUserType().equals("1")) {
                                item = new FunctionItem();
                                item.iconRes = R.drawable.delete;
                                item.labelRes = R.string.delete;
                                item.listener = new VideoListFragment$28(VideoListFragment.this, camera);
                                addFunction(functions, item);
                            }

                        }

                        // Any camera outside the photo-only case with isUpdate true also gets the
                        // hardware-update entry. With the five-cell cap it is dropped unless More
                        // was tapped.
                        if (camera.isUpdate()){
                            item = new FunctionItem();
                            item.iconRes = R.drawable.hardupdate;
                            item.labelRes = R.string.hardupdate;
                            item.listener = new VideoListFragment$29(VideoListFragment.this, camera);
                            addFunction(functions,item);
                        }
                    }

                    // Needed because the reused adapter's list was changed in place.
                    functionAdapter.notifyDataSetChanged();
                }
                // The title shows camerasn, which the nickname edit (dealType 14) updates.
                nameText.setText(camera.getCamerasn());

            }

        }
    }

    /**
     * Camera弹出功能项
     */
    static final class FunctionItem {
        /**
         * Cell data for the function grid: the click action, a label resource or literal label,
         * and the top icon.
         */
        View.OnClickListener listener;
        int labelRes;
        String labelText;
        int iconRes;
    }


    /**
     * Picker callback. For code 13, choices 0 and 1 are stored on the selected camera as code rate
     * "0" or "1" and saved; higher positions are ignored.
     */
    @Override
    public void onClick(int requestCode, int position) {
        switch (requestCode){
            case 13:
                if(position<2){
                    CameraInfo info = cameras.get(selectedPosition);
                    info.setCodeRate(String.valueOf(position));
                    info.saveSet(getContext());
                }
        }
    }

    /**
     * Confirm callback for code 21. It sends the update command to selectedCamera directly in this
     * callback, between showing and dismissing progress; a result of "1" shows hardupdateinfo, and
     * anything else shows a failure toast.
     */
    @Override
    public void onPositiveButtonClicked(int requestCode) {
        if(requestCode==21){
            this.getBaseActivity().showProgress(getString(R.string.processing));
            WxCameraCommander cameraCommander = new WxCameraCommander(selectedCamera);
            String result = cameraCommander.update();
            this.getBaseActivity().dismissProgress();
            if("1".equals(result)){
                SimpleDialogFragment.createBuilder(getContext(), getFragmentManagerAuto())
                        .setTitle(R.string.tips).setMessage(R.string.hardupdateinfo)
                        .setPositiveButtonText(R.string.done_action).show();
            }else{
                this.getBaseActivity().showToast(R.string.op_failed);
            }
        }
    }

    /**
     * Positive button for the fragment's input dialogs. Codes 1 and 2 check the typed password
     * against the access or share password of selectedCamera; on success they call
     * startActivityFor with the same code, which maps to VideoActivity_. Code 12 validates a new
     * nickname and submits it.
     */
    @Override
    public boolean onPositiveButtonClicked(int requestCode, View fragmentView) {
        if (requestCode == 2) {
            EditText editPassword = (EditText) fragmentView
                .findViewById(R.id.editPassword);
            String password = editPassword.getText().toString();
            CameraInfo camera = selectedCamera;
            if (camera.isSharedPassed(password)) {
                startActivityFor(requestCode, camera);
            } else {
                ToastUtil.makeText(this.getActivity(), R.string.errpassword,
                    Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 1) {
            EditText editPassword = (EditText) fragmentView
                .findViewById(R.id.editPassword);
            String password = editPassword.getText().toString();
            CameraInfo camera = selectedCamera;
            if (camera.isAccessPassed(password)) {
                startActivityFor(requestCode, camera);
            } else {
                ToastUtil.makeText(this.getActivity(), R.string.errpassword,
                    Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 12) {
            String newName = ((EditText) fragmentView.findViewById(R.id.editNickName)).getText().toString();
            // Rejected names are empty, longer than 14 characters, or contain an ASCII or
            // full-width colon; "Front:Door" fails and "Garage" passes. Each rejection returns
            // true.
            if (TextUtils.isEmpty(newName)) {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.adddeviceerror1), Toast.LENGTH_SHORT).show();
                return true;
            } else if (newName.length() > 14) {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.adddeviceerror3), Toast.LENGTH_SHORT).show();
                return true;
            } else if (newName.contains(":") || newName.contains("：")) {
                ToastUtil.makeText(getContext(), getResources().getString(R.string.adddeviceerror4), Toast.LENGTH_SHORT).show();
                return true;
            }
            // The camera is taken from selectedPosition, so the row opened by VideoListFragment$12
            // is the one renamed. dealType 14 tells onPostExecute to copy shareAcc into camerasn.
            CameraInfo info = cameras.get(selectedPosition);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("cameraInfo", info);
            params.put("dealType", 14);
            params.put("shareAcc", newName);
            runTask(CameraModifyTask.class, params);

        }
        return false;
    }

    /**
     * Cancelling any dialog takes no action.
     */
    @Override
    public boolean onNegativeButtonClicked(int requestCode, View fragmentView) {
        return false;
    }

    /**
     * Receives the local broadcasts registered in onAttach. Where a broadcast carries a camera
     * type, it acts only if that type matches this fragment's.
     */
    public class VideoListReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.seldeno.homeca.intent.refresh.videolist".equals(intent.getAction())) {
                loadCameraList(true);
            } else if ("com.seldeno.homeca.intent.sharecontent".equals(intent.getAction())) {
            } else if ("com.seldeno.homeca.intent.listret".equals(intent.getAction())) {
                // listret signals that the application's list for a type is ready: end the pull
                // animation and the progress, then copy the cached list in.
                if ((CameraInfo.CameraType) intent.getSerializableExtra("cameraType") == cameraType) {
                    listView.onRefreshComplete();
                    VideoListFragment.this.getBaseActivity().dismissProgress();
                    fillCameraList();
                }
            } else if ("com.seldeno.homeca.intent.stateret".equals(intent.getAction())) {
                if ((CameraInfo.CameraType) intent.getSerializableExtra("cameraType") == cameraType) {
                    // stateret updates one row without a full redraw. A camera at index 3 with one
                    // header is list position 4; with first visible 2 and last visible 6 it is
                    // child 2 and is rebound. A camera outside the visible range, or not found,
                    // changes nothing.
                    String idx = intent.getStringExtra("camera");
                    CameraInfo camera = null;
                    int position = -1;
                    for (int i = 0; i < cameras.size(); i++) {
                        camera = cameras.get(i);
                        if (idx.equals(camera.getCamerain())) {
                            position = i;
                            break;
                        }
                    }
                    int listPosition = position + ((ListView) listView.getRefreshableView()).getHeaderViewsCount();
                    if (position < 0) return;
                    int stIdx = ((ListView) listView.getRefreshableView()).getFirstVisiblePosition();
                    int lstIdx = ((ListView) listView.getRefreshableView()).getLastVisiblePosition();
                    if (stIdx > listPosition || lstIdx < listPosition)
                        return;
                    View v = ((ListView) listView.getRefreshableView()).getChildAt(listPosition - stIdx);
                    cameraAdapter.refreshItemView(v, camera, position);
                }
            } else if ("com.seldeno.homeca.intent.refresh.smoke".equals(intent.getAction())) {

            }
        }

    }

}
