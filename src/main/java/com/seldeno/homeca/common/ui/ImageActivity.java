/*
 * Shows a camera's photos in a ViewPager with a tab indicator; the camera comes from the
 * "CAMERAION" extra. The adapter gives each fragment the same CameraInfo through its arguments.
 * Selecting position 1 while cloud storage is INACTIVE or ORDERED starts NewOpenCloudActivity_ for
 * a result and moves the pager back to position 0. Any RESULT_OK that comes back then passes
 * RESULT_OK to this screen's caller and closes it.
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

import unnamed.PhotoListFragment;
import unnamed.RemoteImageFragment;
import unnamed.TabIconProvider;
import unnamed.TabPagerAdapter;

public class ImageActivity extends BaseActivity{
	private ViewPager pager;
    private TabPageIndicator tabIndicator;
    private CameraInfo cameraInfo;
    /**
     * Both arrays are indexed by page position: 0 is the local tab and 1 is the cloud tab.
     */
    private static final int[] titleResIds = {R.string.localphoto,R.string.cloudphoto};
    private static final int[] iconResIds = {R.drawable.localrecord,R.drawable.cloudrecord};
    @Override
    public void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       setContentView(R.layout.main);
       getSupportActionBar().setTitle(getString(R.string.photolist));
       cameraInfo = (CameraInfo) getIntent().getSerializableExtra("CAMERAION");
       ImagePagerAdapter adapter = new ImagePagerAdapter(getSupportFragmentManager());
       pager = (ViewPager)findViewById(R.id.pager);
       pager.setAdapter(adapter);
       tabIndicator = (TabPageIndicator)findViewById(R.id.indicator);
       tabIndicator.setViewPager(pager);
       tabIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int position) {
				// The cloud tab opens the cloud service screen while cloud storage is not active
				if(position == 1){
					switch (cameraInfo.getCloudstate()) {
		            case INACTIVE:
		            case ORDERED:
		            	NewOpenCloudActivity_.intent(ImageActivity.this).cameraInfo(cameraInfo).startForResult(1);
		            	// Moves the pager back to the local tab so the cloud tab does not stay
		            	// selected after the other screen is launched.
		            	pager.setCurrentItem(0);
		            	break;
		            default:
		            	break;
					}
		        }
			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
    }
    
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so RESULT_OK from any started activity finishes this
		// one with RESULT_OK.
		if(resultCode == RESULT_OK){
			setResult(RESULT_OK);
			this.finish();
		}
	}

	final class ImagePagerAdapter extends TabPagerAdapter implements
    TabIconProvider {

	    public ImagePagerAdapter(FragmentManager fm) {
	        super(fm);
	    }
        @Override
        public CharSequence getPageTitle(int position) {
            return getString(titleResIds[position]);
        }

        @Override
        public int getIconResId(int index) {
            return iconResIds[index];
        }

        @Override
        public int getCount() {
        	// Reports one page, so the pager builds only position 0.
        	return 1;
        }

		@Override
		public Fragment getItem(int position) {
			// Each call builds a new Bundle around the same CameraInfo; positions other than 0 and
			// 1 return null.
			Bundle bundle = new Bundle();
			bundle.putSerializable("CAMERAION", cameraInfo);
			switch (position) {
				case 0:
					Fragment localPhotoFragment = new PhotoListFragment();
					localPhotoFragment.setArguments(bundle);
					return localPhotoFragment;
				case 1:
					Fragment remotePhotoFragment = new RemoteImageFragment();
					remotePhotoFragment.setArguments(bundle);
					return remotePhotoFragment;
				default:
					return  null;
			}
		}
    }

}
