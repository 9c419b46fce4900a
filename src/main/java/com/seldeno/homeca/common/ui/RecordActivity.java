/*
 * Shows recordings for one camera in tabs: local videos, device recordings and, when cloud storage
 * is active, cloud recordings. The camera arrives as the serializable "CAMERAION" extra and is
 * passed to each tab fragment under the same key. A ViewPager backed by RecordPagerAdapter feeds
 * the TabPageIndicator. Selecting the cloud tab while cloud is inactive or ordered opens
 * NewOpenCloudActivity_ instead, and an OK result from that screen ends this activity with OK too.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.ixtevan.sjkd.lsb.R;
import com.viewpagerindicator.TabPageIndicator;

import unnamed.CloudRecordFragment;
import unnamed.RemoteRecordFragment;
import unnamed.TabIconAdapter;
import unnamed.TabPagerAdapter;
import unnamed.VideoListFragment;

public class RecordActivity extends BaseActivity {
    /**
     * Both arrays are indexed by tab position 0 to 2; a position of 3 or more would throw
     * ArrayIndexOutOfBoundsException.
     */
    private static final int[] pageTitles = {R.string.localRecord,
            R.string.deviceRecord, R.string.cloudRecord};
    private static final int[] pageIcons = {R.drawable.localrecord,
            R.drawable.devicerecord, R.drawable.cloudrecord};

    private TabPageIndicator tabIndicator;
    private ViewPager viewPager;
    private CameraInfo cameraInfo;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        getSupportActionBar().setTitle(getString(R.string.driveremote));
        // The extra must be present, because getCount and getItem read cameraInfo and getCount
        // calls a method on it.
        cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
        RecordPagerAdapter adapter = new RecordPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(adapter);
        tabIndicator = (TabPageIndicator) findViewById(R.id.indicator);
        tabIndicator.setViewPager(viewPager);
        tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            public void onPageSelected(int page) {
                switch (page) {
                    // On the cloud tab, an INACTIVE or ORDERED camera opens the cloud-opening
                    // screen with request code 1 and sends the pager back to the first tab; an
                    // ACTIVE camera stays on the cloud tab.
                    case 2:
                        switch (cameraInfo.getCloudstate()) {
                            case INACTIVE:
                            case ORDERED:
                                NewOpenCloudActivity_.intent(RecordActivity.this).cameraInfo(cameraInfo).startForResult(1);
                                viewPager.setCurrentItem(0);
                                break;
                            case ACTIVE:

                                break;
                        }


                        break;
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked, so RESULT_OK from any request finishes this activity
        // and passes RESULT_OK on to its caller.
        switch (resultCode) {
            case RESULT_OK:
                setResult(RESULT_OK);
                finish();
                break;
        }
    }

    final class RecordPagerAdapter extends TabPagerAdapter implements TabIconAdapter {

        public RecordPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // Each fragment gets a fresh Bundle holding the camera under "CAMERAION"; a position
            // outside 0 to 2 returns null.
            Bundle args = new Bundle();
            args.putSerializable("CAMERAION", cameraInfo);
            Fragment mFragment = null;
            switch (position) {
                case 0:
                    mFragment = new VideoListFragment();
                    mFragment.setArguments(args);
                    break;
                case 1:
                    mFragment = new RemoteRecordFragment();
                    mFragment.setArguments(args);
                    break;
                case 2:
                    mFragment = new CloudRecordFragment();
                    mFragment.setArguments(args);
                    break;
            }
            return mFragment;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(pageTitles[position]);
        }

        @Override
        public int getIconResId(int index) {
            return pageIcons[index];
        }

        @Override
        public int getCount() {
            int count = 0;
            // ACTIVE gives 3 tabs, so the cloud tab exists. INACTIVE, ORDERED or any other state
            // gives 2, leaving the local and device tabs.
            switch (cameraInfo.getCloudstate()) {
                case ACTIVE:
                    count = 3;
                    break;
                case INACTIVE:
                case ORDERED:
                    if (cameraInfo.isShared())
                        count = 2;
                    else
                        count = 2;
                    break;
                default:
                    count = 2;
                    break;
            }
            return count;
        }
    }
}
