/*
 * Shows a four-page intro pager on the launch screen and then moves on to the login screen.
 * onCreate builds the pager and calls init(), which calls goToLogin() right away. That method is
 * marked @UiThread(delay = 2000), and the InitialActivity_ subclass turns each call into a
 * UI-thread post delayed by two seconds. The loginStarted flag makes only the first of these calls
 * (from init, the last page's button or a task result) finish this screen and open LoginActivity_.
 * Task callbacks react to UpdateVersionTask and LoginTask results, and the dialog callbacks store
 * a flag for request code 4.
 */
package com.seldeno.homeca.common.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.avast.android.dialogs.iface.INegativeButtonDialogListener;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.seldeno.homeca.common.bean.Version;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.newtask.UpdateVersionTask;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;
import com.viewpagerindicator.CirclePageIndicator;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

import unnamed.ActivityHelper;
import unnamed.BaseTask;
import unnamed.LoginTask;
import unnamed.ToastUtil;

@EActivity
public class InitialActivity extends BaseActivity implements INegativeButtonDialogListener,
        IPositiveButtonDialogListener {
    private static final String TAG = "InitialActivity";
    ActivityHelper keyValueStore;
    /**
     * Set by the first goToLogin run so that later runs return at once. This stops the delayed
     * call from init and a tap on the enter button from opening the login screen twice.
     */
    boolean loginStarted;

    /**
     * 引导图ViewPager
     */
    @ViewById
    ViewPager pager;
    @ViewById
    CirclePageIndicator indicator;
    
    String[] permissions = new String[] {
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.READ_PHONE_STATE,
			};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.initial);
        keyValueStore = new ActivityHelper(this);
        IntroPagerAdapter adapter = new IntroPagerAdapter();
        pager.setAdapter(adapter);
        indicator.setViewPager(pager);
        init();
    }
    
    @Override
	public void onResume() {
		super.onResume();
		// logOut runs on every resume, not only on first creation.
		HomecaApplication.instance.logOut();
	}

    @UiThread(delay = 2000)
    void goToLogin() {
        if (loginStarted) {
            return;
        }
        loginStarted = true;
        // Stores "0" under show_intro in the ActivityHelper store before leaving.
        keyValueStore.saveKeyValue("show_intro", "0");
        // finish comes before the login screen starts, so going back from login does not come back
        // here.
        finish();
        LoginActivity_.intent(this).start();
    }

	@Override
	public void onPositiveButtonClicked(int requestCode) {
		// request code of the permission prompt dialog
		if (requestCode == 4) {
			// Only request code 4 stores permission_prompt as "1"; every other code is passed on
			// to BaseActivity.
			keyValueStore.saveKeyValue("permission_prompt", "1");
		} else {
			super.onPositiveButtonClicked(requestCode);
		}
	}

	@Override
	public void onNegativeButtonClicked(int requestCode) {
		if (requestCode == 4) {
			// do nothing
		} else {
			super.onNegativeButtonClicked(requestCode);
		}
	}

	public boolean hasShortCut(Context context){
    	// Reads the key through a new ActivityHelper on this activity, not through the context
    	// argument. The result is true only when the stored value is "1", compared ignoring case.
    	return "1".equalsIgnoreCase(new ActivityHelper(this).getValueByKey("shortcut"));
    }
    
	@Override
	public void onPostExecute(BaseTask task, Bundle resultData) {
		super.onPostExecute(task, resultData);
		TaskResult result = (TaskResult) resultData.getSerializable("RESULT");
		switch (result) {
		case OK:
			if (task instanceof UpdateVersionTask) {
				init();
			}
			if(task instanceof LoginTask) {
				String loginInfo = resultData.getString("INFO");
				// These four INFO values count as a successful login: the screen finishes and the
				// application logs in with an intent for MainActivity_, returning before
				// goToLogin.
				if("101".equals(loginInfo)||"102".equals(loginInfo)||"103".equals(loginInfo)||"114".equals(loginInfo)) {
					finish();
					HomecaApplication_.instance.login(new Intent(this, MainActivity_.class));
					return;
				} else if("107".equals(loginInfo)) {
				} else if("110".equals(loginInfo)){
					ToastUtil.makeText(this, getResources().getString(R.string.loginerror3), Toast.LENGTH_SHORT).show();
				} else if("111".equals(loginInfo)){
					ToastUtil.makeText(this, getResources().getString(R.string.loginerror), Toast.LENGTH_SHORT).show();
				} else if("113".equals(loginInfo)){
					ToastUtil.makeText(this, getResources().getString(R.string.loginerror4), Toast.LENGTH_SHORT).show();
				}
				// Every other login INFO value ends here, including 107 and any unlisted value,
				// and only some of them show a toast first.
				goToLogin();
			}
			break;
		case NET_NOT_CONNECT:
			// When there is no network, the screen closes and ErrorActivity takes its place for
			// any task.
			finish();
			startActivity(new Intent(this,ErrorActivity.class));
			break;
		case CANCELLED:
			break;
		default:
			if (task instanceof UpdateVersionTask) {
				init();
			}
			break;
		}
	}

	@Override
	public void onCancelled(BaseTask task, Bundle resultData) {
		super.onCancelled(task, resultData);
		if (task instanceof UpdateVersionTask) {
			Version result = (Version) resultData.getSerializable("INFO");
			// A missing Version, or a critcalupdate value other than "1", carries on to init and
			// so to login. A value of "1" ends the process through System.exit(0).
			if (result == null|| !"1".equals(result.getCritcalupdate())) {
				init();
			} else {
				System.exit(0);
			}
		}
	}

    public void init() {
			goToLogin();
			return;
	}
    
    /**
     * Pages 0 to 2 show an image each, and page 3 holds the enter button; getCount returns 4 to
     * match.
     */
    public final class IntroPagerAdapter extends PagerAdapter {

		@Override
		public final Object instantiateItem(ViewGroup container, int position) {
			View itemView = null;
			// item_pager_init_1 is cast straight to ImageView, so its root view must be an
			// ImageView.
			if(position < 3) {
				itemView = getLayoutInflater().inflate(R.layout.item_pager_init_1, container, false);
				// resId only stays 0 when position is outside 0..2, which the position < 3 check
				// rules out apart from negative positions.
				int resId = 0;
				switch (position) {
				case 0:
					resId = R.drawable.init_1;
					break;
				case 1:
					resId = R.drawable.init_2;
					break;
				case 2:
					resId = R.drawable.init_3;
					break;
				default:
					break;
				}
				((ImageView) itemView).setImageResource(resId);
				
			}else {
				itemView = getLayoutInflater().inflate(R.layout.item_pager_init_last, container, false);
				// The enter button takes the same path as the timed call, so the loginStarted
				// guard still decides which run opens login.
				Button enter = (Button) itemView.findViewById(R.id.enter);
				enter.setOnClickListener(new View.OnClickListener() {
					@Override
					public final void onClick(View v) {
						goToLogin();
					} 
				});
			}
			((ViewPager) container).addView(itemView, 0);
			return itemView;
		}

		@Override
		public final void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public final boolean isViewFromObject(View view, Object object) {
			// A page matches its key because instantiateItem returns the page view itself as the
			// key.
			return view.equals(object);
		}

		@Override
		public final int getCount() {
			
			return 4;
		}

		@Override
		public final void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public final Parcelable saveState() {
			// Returning null and ignoring restoreState means no pager state is kept across
			// recreation.
			return null;
		}
    }

}
