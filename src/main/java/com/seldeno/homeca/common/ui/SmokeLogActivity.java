/*
 * Shows a smoke detector's log as a paged list grouped by day, and lets the user pick a date,
 * toggle an abnormal-only filter or unbind the device. Every load goes through reload or loadLogs,
 * which fetches one page of pageSize entries on a background thread, starting at offset
 * loadedCount. The result goes to onLogsLoaded on the UI thread. onLogsLoaded appends to the
 * shared logs list, marks which rows begin a new day or month, and notifies LogAdapter, which
 * draws each entry. Pulling down resets paging, and pulling up fetches the next page until a short
 * page sets noMoreData.
 */
package com.seldeno.homeca.common.ui;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.SmokeDevice;
import com.seldeno.homeca.common.bean.SmokeLog;
import com.seldeno.homeca.common.bean.SmokeLogDetailMsg;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;

import unnamed.DateFormatConfig;
import unnamed.SmokeApi;
import unnamed.ToastUtil;

/**
 * Paged list of smoke detector log entries with pull to refresh (down reloads, up loads more).
 */
@EActivity
public class SmokeLogActivity extends BaseActivity implements IPositiveButtonDialogListener {
    /**
     * Device whose log is shown. When it is null, productId is sent as the query id instead, and
     * no unbind item is offered.
     */
    @Extra
    SmokeDevice smokeDevice;

    /**
     * When set, tapping a row opens SmokeRecordActivity for this camera at the entry's time. When
     * null, row taps do nothing.
     */
    @Extra
    CameraInfo cameraInfo;

    /**
     * Set in onCreate from the application's current user; its username is sent with the unbind
     * request.
     */
    User user;

    /**
     * Used as the log query id only when smokeDevice is null.
     */
    @Extra
    int productId;
    private PullToRefreshListView listView;
    private BaseAdapter adapter;
    /**
     * Shared between the loaders and LogAdapter and only changed on the UI thread in onLogsLoaded.
     * When the first page arrives it is replaced, not cleared.
     */
    private List<SmokeLog> logs = new ArrayList<>();
    /**
     * Number of entries received since the last reload, sent as the offset of the next page. With
     * pageSize 20, after two full pages the third request starts at 40.
     */
    int loadedCount = 0;
    int pageSize = 20;
    /**
     * Set once a page comes back shorter than pageSize. A pull-up then skips the request and only
     * stops the spinner.
     */
    boolean noMoreData = false;

    /**
     * Day the log is queried for. It starts at the last millisecond of today and is changed by the
     * date picker.
     */
    Date selectedDate;
    /**
     * Toggled by the filter menu item and passed to every log request.
     */
    boolean filterAbnormal = false;
    /**
     * Formats for the month header, the day header and the row time. The day and time formats get
     * the device time zone in onCreate.
     */
    SimpleDateFormat monthFormat = new SimpleDateFormat("M月", Locale.CHINA);
    SimpleDateFormat dayFormat = new SimpleDateFormat("dd日", Locale.CHINA);
    SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm", Locale.CHINA);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.simple_pull_list2);
        user = HomecaApplication_.getInstance().getCurrentUser();
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        adapter = new LogAdapter();
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up, which the listener below maps to reload and to the
        // next page.
        listView.setMode(PullToRefreshBase.Mode.BOTH);


        listView.getRefreshableView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (cameraInfo != null) {
                    // The pull-to-refresh list counts its own header row in position, so position
                    // 1 is logs index 0.
                    SmokeLog log = logs.get(position - 1);
                    SmokeRecordActivity_.intent(SmokeLogActivity.this).cameraInfo(cameraInfo).date(log.getUpdated_at()).start();
                }
            }
        });

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                reload();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // With no more data the request is skipped, but onLogsLoaded(null) is still called
                // so that onRefreshComplete ends the pull-up animation.
                if (!noMoreData) {
                    loadLogs();
                } else {
                    onLogsLoaded(null);
                }
            }
        });
        // selectedDate starts at today 23:59:59.999. The date picker below starts from this time
        // and changes only year, month and day, so the time always stays at the day's last
        // millisecond.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        selectedDate = calendar.getTime();
        dayFormat.setTimeZone(TimeZone.getDefault());
        timeFormat.setTimeZone(TimeZone.getDefault());
        // Loads the first page as soon as the list is set up.
        reload();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected matches items by title, not by id, so these titles must stay
        // distinct.
        menu.add(getString(R.string.chooseDate)).setIcon(R.drawable.ic_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(getString(R.string.filter)).setIcon(R.drawable.ic_find_in_page).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        if (smokeDevice != null) {
            // The unbind item is added only when the device's first external bind has type 0. This
            // reads index 0, so the bind list must not be empty.
            if (smokeDevice.getExternalBinds().get(0).getBindType() == 0)
                menu.add(getResources().getString(R.string.unbind));
        }
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Resets paging before fetching, so the next onLogsLoaded sees loadedCount 0 and replaces logs
     * instead of appending to them.
     */
    private void reload() {
        loadedCount = 0;
        noMoreData = false;
        loadLogs();
    }

    /**
     * Runs on a background thread through the subclass. It reads selectedDate, loadedCount and
     * filterAbnormal at call time and passes the result, success or not, to onLogsLoaded.
     */
    @org.androidannotations.annotations.Background
    void loadLogs() {
        onLogsLoaded(SmokeApi.log(HomecaApplication_.getInstance().getPackageName(),
                smokeDevice == null ? productId : smokeDevice.getId(), selectedDate, loadedCount, pageSize, filterAbnormal));
    }

    /**
     * Runs on the UI thread. Progress and the refresh spinner are stopped first, so every outcome
     * leaves the list idle: a null result from an exhausted pull-up, an error code or success.
     */
    @org.androidannotations.annotations.UiThread
    void onLogsLoaded(ServiceResult2<List<SmokeLog>> result) {
        if (isFinishing()) return;
        dismissProgress();
        listView.onRefreshComplete();
        if (result == null) return;
        if (result.getCode() == 0) {
            // A short page marks the end: 20 entries keep paging on, 7 set noMoreData.
            if (result.getData().size() < pageSize) {
                noMoreData = true;
            }
            // Replaced rather than cleared, so a reload swaps in the new first page in one step.
            if (loadedCount == 0) logs = new ArrayList<>();
            loadedCount += result.getData().size();
            Date lastDate = null;
            // Grouping continues from the last entry already shown. A page that starts on the same
            // day the previous page ended gets no new day header.
            if (logs.size() > 0) lastDate = logs.get(logs.size() - 1).getUpdated_at();
            for (SmokeLog log : result.getData()) {
                // lastDate is the day of the current group and moves only when a new day starts.
                // Take entries from day 3, day 3 and day 1 of one month, then the last day of the
                // month before. The first gets month and day labels, the second gets none, the
                // third gets a day label only, and the fourth gets both labels.
                if (lastDate == null || !DateFormatConfig.isSameDay(lastDate, log.getUpdated_at())) {
                    if (lastDate == null || !DateFormatConfig.isSameMonth(lastDate, log.getUpdated_at()))
                        log.setShowMonth(true);
                    lastDate = log.getUpdated_at();
                    log.setShowDate(true);
                }
                logs.add(log);
            }
            adapter.notifyDataSetChanged();
        } else
            ToastUtil.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any item with a title is handled here and consumed; only untitled items reach the
        // superclass.
        if (item.getTitle() != null) {
            if (item.getTitle().equals(getString(R.string.chooseDate))) {
                final Calendar calendar = Calendar.getInstance();
                // The picker opens on the currently selected date.
                calendar.setTime(selectedDate);
                new DatePickerDialog(this,
                        DatePickerDialog.THEME_DEVICE_DEFAULT_DARK, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        calendar.set(Calendar.YEAR, year);
                        calendar.set(Calendar.MONTH, month);
                        calendar.set(Calendar.DAY_OF_MONTH, day);
                        // The time of day is left untouched, so the new date keeps 23:59:59.999.
                        // Picking a date reloads from the first page.
                        selectedDate = calendar.getTime();
                        reload();
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
            } else if (item.getTitle().equals(getResources().getString(R.string.unbind))) {
                // onPositiveButtonClicked checks for request code 5 before it starts the unbind.
                SimpleDialogFragment
                        .createBuilder(this, getSupportFragmentManager())
                        .setRequestCode(5)
                        .setTitle(R.string.unbind)
                        .setMessage(R.string.confirm_unbind)
                        .setPositiveButtonText(R.string.done_action)
                        .setNegativeButtonText(R.string.cancel_action)
                        .show();
            } else if (item.getTitle().equals(getResources().getString(R.string.filter))) {
                // Each tap flips the filter and reloads from the first page.
                filterAbnormal = !filterAbnormal;
                reload();
            }
            return true;
        } else
            return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPositiveButtonClicked(int i) {
        // Only the unbind confirmation uses request code 5; other dialog codes are ignored.
        if (i == 5) {
            showProgress(getString(R.string.submitloading));
            unbindDevice();
        }
    }

    @org.androidannotations.annotations.Background
    void unbindDevice() {
        // Runs on a background thread with the current user's username and the device id. The menu
        // offers unbind only when smokeDevice is non-null.
        onUnbindResult(SmokeApi.unbind(HomecaApplication_.getInstance().getPackageName(), user.getUsername(), smokeDevice.getId()));
    }

    @org.androidannotations.annotations.UiThread
    void onUnbindResult(ServiceResult2<String> result) {
        // Skips all UI work if the activity is already closing.
        if (isFinishing()) return;
        dismissProgress();
        if (result.getCode() == 0) {
            ToastUtil.makeText(this, R.string.op_succeed, Toast.LENGTH_SHORT).show();
            // On success, receivers of this action are told to refresh and the screen closes. On
            // failure, the server message is shown and the screen stays.
            sendBroadcast(new Intent("com.seldeno.homeca.intent.refresh.smoke"));
            this.finish();
        } else
            ToastUtil.makeText(this, result.getMsg(), Toast.LENGTH_SHORT).show();
    }

    /**
     * Draws entries of logs through recycled row views whose child lookups are kept in a
     * ViewHolder.
     */
    final class LogAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return logs != null ? logs.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return logs.get(i);
        }

        @Override
        public long getItemId(int i) {
            return logs.get(i).getId();
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // A new row is inflated and its child views are looked up once. Recycled rows reuse
            // the lookups stored in the view's tag.
            if (view == null) {
                view = LayoutInflater.from(SmokeLogActivity.this).inflate(R.layout.item_smokelog, null, false);
                holder = new ViewHolder();
                holder.monthView = (TextView) view.findViewById(R.id.tv_month);
                holder.dateView = (TextView) view.findViewById(R.id.tv_date);
                holder.timeView = (TextView) view.findViewById(R.id.tv_time);
                holder.statusIcon = (ImageView) view.findViewById(R.id.iv_status);
                holder.smokeIcon = (ImageView) view.findViewById(R.id.iv_smoke);
                holder.smokeView = (TextView) view.findViewById(R.id.tv_smoke);
                holder.tempIcon = (ImageView) view.findViewById(R.id.iv_temp);
                holder.tempView = (TextView) view.findViewById(R.id.tv_temp);
                holder.smokeBatteryIcon = (ImageView) view.findViewById(R.id.iv_smoke_battery);
                holder.smokeBatteryView = (TextView) view.findViewById(R.id.tv_smoke_battery);
                holder.nbBatteryIcon = (ImageView) view.findViewById(R.id.iv_nb_battery);
                holder.nbBatteryView = (TextView) view.findViewById(R.id.tv_nb_battery);
                holder.dismissIcon = (ImageView) view.findViewById(R.id.iv_dismiss);
                view.setTag(holder);
            } else
                holder = (ViewHolder) view.getTag();
            final SmokeLog log = logs.get(i);

            // The day and month labels follow the flags set in onLogsLoaded. Both branches set
            // visibility because a recycled row may still carry the previous entry's state.
            if (log.isShowDate()) {
                holder.dateView.setVisibility(View.VISIBLE);
                holder.dateView.setText(dayFormat.format(log.getUpdated_at()));
            } else {
                holder.dateView.setVisibility(View.GONE);
            }

            if (log.isShowMonth()) {
                holder.monthView.setVisibility(View.VISIBLE);
                holder.monthView.setText(monthFormat.format(log.getUpdated_at()));
            } else {
                holder.monthView.setVisibility(View.GONE);
            }

            holder.timeView.setText(timeFormat.format(log.getUpdated_at()));
            // The status code picks the row's status icon. Any code other than the three listed
            // shows the information icon.
            switch (log.getDetail().getDeviceStatus()) {
                case 5:
                    holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.error_96));
                    break;
                case 8:
                    holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.siren_96));
                    break;
                case 9:
                    holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.process_96));
                    break;

                default:
                    holder.statusIcon.setImageDrawable(getResources().getDrawable(R.drawable.information_96));
                    break;
            }

            // Every reading is reset to its normal color and icon before the alarm check, because
            // a recycled view may still be highlighted for another entry.
            holder.smokeView.setTextColor(getResources().getColor(R.color.nemo_black_70));
            holder.tempView.setTextColor(getResources().getColor(R.color.nemo_black_70));
            holder.smokeBatteryView.setTextColor(getResources().getColor(R.color.nemo_black_70));
            holder.nbBatteryView.setTextColor(getResources().getColor(R.color.nemo_black_70));
            holder.smokeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_smoke_detector));
            holder.tempIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_temperature));
            holder.smokeBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_battery_level));
            holder.nbBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_battery_level_nb));
            holder.dismissIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_unavailable_d));
            holder.dismissIcon.setVisibility(View.GONE);
            // highlight the reading that the alarm code refers to
            if (log.getAlarmMsg() != null && !log.getAlarmMsg().getValue().equals("0")) {
                // Only the listed alarm values change the row; any other nonzero value keeps the
                // defaults set above. Value 15 shows the dismiss icon instead of recoloring a
                // reading.
                switch (Integer.parseInt(log.getAlarmMsg().getValue())) {
                    case 1:
                        holder.smokeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_smoke_detector_d));
                        holder.smokeView.setTextColor(getResources().getColor(R.color.zest));
                        break;
                    case 3:
                        holder.tempIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_temperature_d));
                        holder.tempView.setTextColor(getResources().getColor(R.color.zest));
                        break;
                    case 5:
                        holder.smokeBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_empty_battery));
                        holder.smokeBatteryView.setTextColor(getResources().getColor(R.color.zest));
                        break;
                    case 7:
                        holder.nbBatteryIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_empty_battery_nb_d));
                        holder.nbBatteryView.setTextColor(getResources().getColor(R.color.zest));
                        break;
                    case 9:
                        holder.smokeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_smoke_detector_w));
                        holder.smokeView.setTextColor(getResources().getColor(R.color.mikado));
                        break;
                    case 11:
                        holder.tempIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_temperature_w));
                        holder.tempView.setTextColor(getResources().getColor(R.color.mikado));
                        break;
                    case 15:
                        holder.dismissIcon.setVisibility(View.VISIBLE);
                        break;
                    case 17:
                        holder.smokeIcon.setImageDrawable(getResources().getDrawable(R.drawable.icons8_smoke_detector_w));
                        holder.smokeView.setTextColor(getResources().getColor(R.color.mikado));
                        break;
                }
            }
            // Power is formatted as an integer percentage: 85 becomes 85%.
            holder.nbBatteryView.setText(String.format("%d%%", log.getDetail().getPower()));
            // Readings are matched by exact message name, and names other than these three are
            // ignored.
            for (SmokeLogDetailMsg msg : log.getDetail().getMsgs()) {
                if (msg.getName().equals("Smoke")) {
                    holder.smokeView.setText(String.format("%sdb/m", msg.getValue()));
                } else if (msg.getName().equals("Temperature")) {
                    holder.tempView.setText(String.format("%sºC", msg.getValue()));
                } else if (msg.getName().equals("SmokeBattery")) {
                    holder.smokeBatteryView.setText(String.format("%s%%", msg.getValue()));
                }
            }
            return view;
        }

        /**
         * Caches a row's child views so that getView does not search the layout on every bind.
         */
        final class ViewHolder {
            TextView monthView;
            TextView dateView;
            TextView timeView;
            ImageView statusIcon;
            ImageView smokeIcon;
            TextView smokeView;
            ImageView tempIcon;
            TextView tempView;
            ImageView smokeBatteryIcon;
            TextView smokeBatteryView;
            ImageView nbBatteryIcon;
            TextView nbBatteryView;
            ImageView dismissIcon;
        }
    }
}
