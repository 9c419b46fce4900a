/*
 * Hosts the personal camera list inside a navigation drawer. onCreate inflates the layout, finds
 * the drawer fragment and asks for a permission. When it is granted, initMainView builds the
 * screen at once; when it is refused, a ClientPush with push turned off is first uploaded in the
 * background, and initMainView runs after that. initMainView sets up the drawer, places a
 * GroupVideoListFragment for personal cameras in the container and stores the launching intent's
 * extras, which onNewIntent refreshes for later intents. The action bar title and the Home button
 * follow the drawer's open state.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.ClientPush;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import unnamed.ActivityHelper;
import unnamed.GroupVideoListFragment;
import unnamed.GsonHelper;
import unnamed.PermissionHelper;
import unnamed.ServerApi;
import unnamed.SettingsFragment;

@EActivity
public class MainActivity extends BaseActivity {
    /**
     * This key-value helper supplies the push channel, user and app ids on the refused path. It is
     * created in onCreate before the permission check, so the callback can rely on it.
     */
    ActivityHelper keyValueStore;

    /**
     * Fragment managing the behaviors, interactions and presentation of the
     * navigation drawer.
     */
    private SettingsFragment drawerFragment;

    /**
     * Used to store the last screen title. For use in
     * {@link #restoreActionBar()}.
     */
    private CharSequence title;

    // 通知栏intent的上下文
    private Bundle shareContent;

    /**
     * This runs off the UI thread through MainActivity_, and the server call blocks here.
     * initMainView is then sent back to the UI thread, so the screen is built only after the
     * upload call returns.
     */
    @Background
    void uploadClientPush(ClientPush cp) {
        ServerApi api = new ServerApi();
        String msg = GsonHelper.getGson().toJson(cp);
        api.callAlarmWebService(16, msg);
        this.initMainView();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_main2);

        drawerFragment = (SettingsFragment) getSupportFragmentManager()
                .findFragmentById(R.id.navigation_drawer);

        // An empty title is set and captured, so restoreActionBar later shows a blank title.
        setTitle("");
        title = getTitle();

        keyValueStore = new ActivityHelper(this);
        checkSelfPermission(getString(R.string.getui_permission), new String[0], false, new PermissionHelper.PermissionCallback() {
            @Override
            public void granted() {
                MainActivity.this.initMainView();
            }

            @Override
            public void refused() {
                ClientPush cp = new ClientPush();
                cp.setPushChannelId(keyValueStore.getValueByKey("channel_id"));
                cp.setPushUserId(keyValueStore.getValueByKey("user_id"));
                cp.setAppId(keyValueStore.getValueByKey("app_id"));
                cp.setPush(false);
                // 进度条
                showProgress(getString(R.string.processing));
                // 更新通知状态
                uploadClientPush(cp);
            }
        });
    }

    @UiThread
    void initMainView() {
        // The refused path shows progress while it uploads the push state; it ends here.
        dismissProgress();
        drawerFragment.setUp(R.id.navigation_drawer,
                (DrawerLayout) findViewById(R.id.drawer_layout));
        // The list fragment receives PERSONAL as its camera type argument and replaces whatever
        // the container currently holds.
        Fragment f = GroupVideoListFragment.builder().build();
        Bundle b = new Bundle();
        b.putSerializable("CAMERATYPE", CameraInfo.CameraType.PERSONAL);
        f.setArguments(b);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.container, f)
                .commit();

        readIntentExtras();
    }

    private void readIntentExtras() {

        // Any earlier extras are replaced rather than merged, and null is stored when the intent
        // carries no extras.
        this.shareContent = this.getIntent().getExtras();

    }

    @Override
    public void onNewIntent(Intent i) {
        super.onNewIntent(i);
        // setIntent comes first so that readIntentExtras, which reads getIntent, sees the new
        // intent instead of the one that started the activity.
        this.setIntent(i);
        readIntentExtras();
    }

    /**
     * @return the shareContent
     */
    public Bundle getShareContent() {
        return shareContent;
    }

    /**
     * @param shareContent the shareContent to set
     */
    public void setShareContent(Bundle shareContent) {
        this.shareContent = shareContent;
    }

    /**
     * 初始话设置actionbar
     */
    public void restoreActionBar() {
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // When the drawer is closed, the title is restored and true is returned without calling
        // the superclass. While the drawer is open, the superclass decides.
        if (!drawerFragment.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            restoreActionBar();
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button toggles the navigation drawer
        int id = item.getItemId();
        if (id == android.R.id.home) {
            if (drawerFragment.isDrawerOpen()) {
                drawerFragment.closeDrawer();
            } else {
                drawerFragment.openDrawer();
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
