/*
 * Runs a screen for adding or editing a Broadlink device: it collects a name, icon, Wi-Fi network,
 * password and gateway, scans for devices with a background task, and stores the chosen device
 * through a DAO. onCreate builds seven input rows in a fixed order (name, icon, network, password,
 * gateway, device, save button), and the other methods reach them by index, so that order must not
 * change. Pressing the device row checks the Wi-Fi rows, remembers the password, asks whether to
 * use smart setup and then starts BroadlinkScanTask. onPostExecute drops devices already known,
 * lets the user pick one as curBroadLinkEntity, and save then updates or creates it.
 */
package com.seldeno.homeca.common.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.DhcpInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.widget.ListView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.bean.BroadLinkEntityDao;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.InputItem;
import com.seldeno.homeca.common.bean.ServiceForAccount;
import com.seldeno.homeca.common.newtask.BroadlinkScanTask;
import unnamed.BaseTask;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.InputItemHelper;
import com.seldeno.homeca.common.util.KeyBoardHelper;
import com.seldeno.homeca.common.util.RegexHelper;
import com.ixtevan.sjkd.lsb.R;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class NewBroadlinkAddActivity extends BaseActivity implements InputItemHelper.InputItemHelperDelegate {
    /**
     * Request code for the icon picker; onActivityResult matches on it to know the result carries
     * an icon.
     */
    public static final int REQUEST_ICON = 1;

    private CameraInfo cameraInfo;
    private ListView listView;
    /**
     * Comma-separated MAC list from the "BROADLIST" extra; save appends new MACs and the scan
     * result filter checks it by substring.
     */
    private String broadNames;
    /**
     * Entity being edited, either passed in the intent or picked from a scan; save clears it after
     * a successful write.
     */
    BroadLinkEntity curBroadLinkEntity = null;
    /**
     * Rows at fixed indices: 0 name, 1 icon, 2 network, 3 password, 4 gateway, 5 device MAC, 6
     * save button.
     */
    List<InputItem<?>> add_items = new ArrayList();
    InputItemHelper helper = new InputItemHelper();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_listview);
        getSupportActionBar().setTitle(getString(R.string.broadlink));
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
        broadNames = getIntent().getStringExtra("BROADLIST");
        Serializable ss = getIntent().getSerializableExtra("curBroadLinkEntity");
        if (ss != null) {
            curBroadLinkEntity = (BroadLinkEntity) ss;
        }

        listView = (ListView) findViewById(R.id.listview);
        // Name is prefilled from an existing entity, otherwise empty; the ".+" regex rejects an
        // empty name.
        InputItem<String> item = new InputItem<>(R.layout.item_list_textedit, R.string.bl_name, curBroadLinkEntity != null ? curBroadLinkEntity.getName() : "");
        item.regex = ".+";
        add_items.add(item);
        // The icon is kept as a string; a new device defaults to the resource id of video_ic_0
        // written as text.
        item = new InputItem<>(R.layout.item_list_setting_img, R.string.bl_icon, curBroadLinkEntity != null ? curBroadLinkEntity
                .getIcon() : String
                .valueOf(R.drawable.video_ic_0));
        item.regex = ".+";
        add_items.add(item);
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();
        String wifiName = "", password = "", gateway = "";
        if (wifiInfo != null) {
            wifiName = wifiInfo.getSSID();
            // getSSID can return the name wrapped in quotes, so "\"Home\"" becomes "Home" after
            // these two trims.
            if (wifiName.startsWith("\"")) {
                wifiName = wifiName.substring(1);
            }
            if (wifiName.endsWith("\"")) {
                wifiName = wifiName.substring(0, wifiName.length() - 1);
            }
            ServiceForAccount ss1 = new ServiceForAccount(this);
            // The password saved for this network under "Wifi_" plus the SSID (for example
            // "Wifi_Home") is loaded back here; buttonPressed writes that key.
            password = ss1.getValueByKey("Wifi_" + wifiName);
        }
        DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();
        if (dhcpInfo != null) {
            // The DHCP gateway is an int address, formatted here into dotted text for the gateway
            // row.
            gateway = Formatter.formatIpAddress(dhcpInfo.gateway);
        }
        item = new InputItem(R.layout.item_list_textedit, R.string.bl_net, wifiName);
        item.regex = ".+";
        add_items.add(item);

        item = new InputItem(R.layout.item_list_textedit, R.string.bl_password, password);
        // The password row has no regex, so an empty password passes validation; the input type
        // masks it.
        item.inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        add_items.add(item);

        item = new InputItem(R.layout.item_list_textedit, R.string.bl_gateway, gateway);
        // an IPv4 address or an empty value
        item.regex = RegexHelper.concat(new String[]{"(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)(\\.(25[0-5]|2[0-4]\\d|1\\d{2}|[1-9]?\\d)){3}", ".{0}"});
        add_items.add(item);

        // The device row shows the selected MAC; the scan pick and save write index 5 directly.
        item = new InputItem(R.layout.item_list_setting, R.string.bl_device, curBroadLinkEntity != null ? curBroadLinkEntity.getMac() : "");
        item.regex = ".+";
        add_items.add(item);
        // The save row is recognised in buttonPressed by its string id R.string.app_save.
        item = new InputItem(R.layout.item_list_button, R.string.app_save, "");
        add_items.add(item);
        // The helper renders the rows in the list view and calls this activity back as its
        // delegate.
        helper.initHelper(this, listView, add_items, this);
    }

    @Override
    public void switchChanged(InputItemHelper helper, InputItem<Boolean> item) {

    }

    @Override
    public void actionGo(InputItemHelper helper, InputItem<?> item) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_ICON:
                if (resultCode == RESULT_OK) {
                    // Index 1 is the icon row; the picker returns the chosen icon in the "data"
                    // extra, and refresh redraws the list.
                    InputItem<String> ss = (InputItem<String>) add_items.get(1);
                    ss.value = data.getStringExtra("data");
                    helper.refresh();
                }
                break;
        }
    }
    void save() {
        KeyBoardHelper.hideKeyBoard(listView);
        // checkItems returns an empty string when every row is valid, otherwise a message that is
        // shown as a toast.
        String ss = helper.checkItems();
        if (ss.length() > 0) {
            Toast.makeText(this, ss, Toast.LENGTH_SHORT).show();
        } else {
            try {
                BroadLinkEntityDao dao = getHelper().getBroadLinkEntityDao();
                curBroadLinkEntity.setCamerain(cameraInfo.getCamerain());
                curBroadLinkEntity.setName((String) add_items.get(0).value);
                curBroadLinkEntity.setIcon((String) add_items.get(1).value);
                // A positive autoKey means the row already exists in the database, so it is
                // updated; otherwise it is created and its MAC is appended to broadNames so later
                // scans skip it.
                if (curBroadLinkEntity.getAutoKey() > 0) {
                    dao.update(curBroadLinkEntity);
                } else {
                    dao.create(curBroadLinkEntity);
                    broadNames = broadNames + curBroadLinkEntity.getMac() + ",";
                }
                // Clearing the entity and the MAC row makes the next save start from a new scan
                // pick.
                curBroadLinkEntity = null;
                ((InputItem<String>) add_items.get(5)).value="";
                helper.refresh();
                Toast.makeText(this, R.string.op_succeed, Toast.LENGTH_SHORT).show();
            } catch (SQLException throwables) {
                throwables.printStackTrace();
                Toast.makeText(this, R.string.op_failed, Toast.LENGTH_SHORT).show();
            }

        }
    }
    @Override
    public void buttonPressed(InputItemHelper helper, InputItem<?> item) {
        // Rows are told apart by their string resource id.
        switch (item.item) {
            case R.string.app_save:
                save();
                break;
            case R.string.bl_icon:
                Intent intent = new Intent(this, BroadlinkIconActivity.class);
                startActivityForResult(intent, REQUEST_ICON);
                break;
            case R.string.bl_device:
                // Only network, password and gateway are checked, because those are the scan's
                // inputs; name and icon are not needed yet.
                List<InputItem<?>> check_items = new ArrayList();
                check_items.add(add_items.get(2));
                check_items.add(add_items.get(3));
                check_items.add(add_items.get(4));
                String ss = helper.checkItems(check_items);
                if (ss.length() > 0) {
                    Toast.makeText(this, ss, Toast.LENGTH_SHORT).show();
                } else {
                    ServiceForAccount sa = new ServiceForAccount(this);
                    // Storing the password under the SSID lets onCreate prefill it the next time
                    // this network is in use.
                    sa.saveKeyValue("Wifi_" + add_items.get(2).value, (String) add_items.get(3).value);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    // The dialog's two buttons decide whether the scan runs with smartSet true or
                    // false.
                    builder.setMessage(R.string.confirm_smart)
                            .setPositiveButton(getResources().getString(R.string.done_action), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    broadlinkScan(true);
                                }
                            })
                            .setNegativeButton(getResources().getString(R.string.cancel_action), new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    broadlinkScan(false);
                                }
                            })
                            .setTitle(R.string.tips);
                    showDialog(builder);
                }
                break;
        }
    }

    private void broadlinkScan(boolean broadcast) {
        // The task reads the network, password, gateway and smartSet flag from these extras.
        Map<String, Object> extras = new HashMap<>();
        extras.put("wifiName", add_items.get(2).value);
        extras.put("wifiPassword", add_items.get(3).value);
        extras.put("gateway", add_items.get(4).value);
        extras.put("smartSet", broadcast);
        runTask(BroadlinkScanTask.class, extras);
    }

    @Override
    public void onPreExecute(BaseTask task) {
        // Scan tasks show a scan-specific progress message; other tasks keep the base behaviour.
        if (task instanceof BroadlinkScanTask) {
            getFeedBack().start(getString(R.string.broadlist_scan));
        } else {
            super.onPreExecute(task);
        }
    }

    @Override
    public void onPostExecute(BaseTask task, Bundle result) {
        super.onPostExecute(task, result);
        // The task status is read from "RESULT"; only OK is handled, so other statuses show
        // nothing beyond what super does.
        TaskResult specialResult = (TaskResult) result.getSerializable("RESULT");
        switch (specialResult) {
            case OK: {
                List<BroadLinkEntity> broadlist = (List<BroadLinkEntity>) result.getSerializable("INFO");
                if (broadlist != null && broadlist.size() >= 1) {
                    // Removes devices whose MAC is already in broadNames or was seen earlier in
                    // this list. Example: MACs A, B, A with broadNames "A," removes the first A,
                    // keeps B (mm becomes ",B,"), and removes the second A.
                    Iterator<BroadLinkEntity> b = broadlist.iterator();
                    String mm = ",";
                    while (b.hasNext()) {
                        BroadLinkEntity bb = b.next();
                        if (broadNames.contains(bb.getMac()) || mm.contains(bb.getMac())) {
                            b.remove();
                        } else {
                            mm = mm + bb.getMac() + ",";
                        }
                    }
                    // Filtering can empty the list, in which case the no-device toast is shown
                    // instead of a dialog.
                    if (broadlist != null && broadlist.size() >= 1) {
                        String[] tts = new String[broadlist.size()];
                        for (int i = 0; i < broadlist.size(); ++i) {
                            BroadLinkEntity de = broadlist.get(i);
                            // Each choice is labelled with the device name, a space and its MAC.
                            tts[i] = de.getName() + " " + de.getMac();
                        }
                        // The first entry is preselected, so getCheckedItemPosition has a valid
                        // index when OK is pressed.
                        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                                .setSingleChoiceItems(tts, 0, null)
                                .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        int ii = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                                        BroadLinkEntity broadLinkEntity = broadlist.get(ii);
                                        // Carrying over the autoKey of the entity being edited
                                        // makes save update that row instead of creating a new
                                        // one.
                                        if (curBroadLinkEntity != null) {
                                            broadLinkEntity.setAutoKey(curBroadLinkEntity.getAutoKey());
                                        }
                                        curBroadLinkEntity = broadLinkEntity;
                                        InputItem<String> name=(InputItem<String>) add_items.get(0);
                                        // A name the user already typed is kept; the scanned name
                                        // is used only when the row is empty.
                                        name.value= TextUtils.isEmpty(name.value)?curBroadLinkEntity.getName():name.value;
                                        InputItem<String> mac=(InputItem<String>)add_items.get(5);
                                        // The MAC row shows the picked device, so the device row's
                                        // ".+" regex now has a value.
                                        mac.value=curBroadLinkEntity.getMac();
                                        helper.refresh();
                                    }
                                });
                        showDialog(builder);
                    } else {
                        Toast.makeText(this, R.string.no_device, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, R.string.no_device, Toast.LENGTH_SHORT).show();
                }
                break;
            }
        }
    }

}
