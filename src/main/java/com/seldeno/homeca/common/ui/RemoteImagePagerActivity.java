/*
 * Pages through a camera's remote images, taking the camera, the file list and a start position
 * from the intent extras. Each page shows the camera serial number plus the file time without its
 * extension. When a file has no path yet, a background thread asks the cloud service for a
 * download URL, stores it on the item, and posts the item to ImageHandler, which finds the page by
 * its tag and loads the image. A loaded image is written to the item's local path if no file is
 * there yet. The share menu saves the current page's image as a PNG in the cache and offers it
 * through a chooser.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CloudInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.ServiceResult;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.ixtevan.sjkd.lsb.R;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

import unnamed.CloudClient;
import unnamed.CloudService;
import unnamed.DisplayOptions;
import unnamed.DownloadUrlInfo;
import unnamed.FileUtil;
import unnamed.ImageDisplayer;
import unnamed.ImageLoadListener;
import unnamed.ImageLoader;

public class RemoteImagePagerActivity extends BaseActivity {

	CloudService fileService;

	ViewPager viewPager;
	PagerAdapter adapter;

	CameraInfo cameraInfo;
	/**
	 * Backs both the adapter and the share lookup; worker threads fill in item paths through
	 * setPath.
	 */
	private List<RemoteVideo> mediaFiles;

	private DisplayOptions displayOptions;
	/**
	 * Receives items whose download URL has just been fetched, so the image can be loaded on the
	 * main thread.
	 */
	ImageHandler handler;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ac_image_pager);
		
		Bundle extras=getIntent().getExtras();
		cameraInfo = (CameraInfo) extras.getSerializable("CAMERAION");
		mediaFiles = (List<RemoteVideo>) extras.getSerializable("MEDIAFILES");
		int pagerPosition = extras.getInt("MEDIAFILEPOSTION",0);
		
		getSupportActionBar().setTitle(getString(R.string.photolist));
		

		int position = pagerPosition;
		// After the activity is recreated, the saved page replaces the start position from the
		// intent.
		if (savedInstanceState != null) {
			position = savedInstanceState.getInt("STATE_POSITION");
		}

		// Images are reset before loading, cached on disc and in memory, and scaled exactly;
		// RGB_565 uses 2 bytes per pixel.
		displayOptions = new DisplayOptions.DisplayOptionsBuilder()
				.resetViewBeforeLoading()
				.cacheOnDisc().cacheInMemory()
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new ImageDisplayer(300))
				.build();

		viewPager = (ViewPager) findViewById(R.id.pager);
		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(position);
		handler = new ImageHandler(this);
	}

	@Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		
		Bundle extras=getIntent().getExtras();
		cameraInfo = (CameraInfo) extras.getSerializable("CAMERAION");
		mediaFiles = (List<RemoteVideo>) extras.getSerializable("MEDIAFILES");
		int pagerPosition = extras.getInt("MEDIAFILEPOSTION",0);
		// The shared static token is emptied before the new adapter's pages ask for download URLs.
		CloudService.accessToken="";
		adapter = new ImagePagerAdapter();
		viewPager.setAdapter(adapter);
		viewPager.setCurrentItem(pagerPosition);
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back as STATE_POSITION in onCreate.
		outState.putInt("STATE_POSITION", viewPager.getCurrentItem());
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item with a title is consumed and returns true, but only the share title does any
		// work. The current page is found through the RemoteVideo tag set in instantiateItem.
		if(item.getTitle()!=null){
			if (item.getTitle().equals(getResources().getString(R.string.share))) {
				RemoteVideo remoteVideo=mediaFiles.get(viewPager.getCurrentItem());
				View pagerView=viewPager.findViewWithTag(remoteVideo);
				ImageView imageView=(ImageView) pagerView.findViewById(R.id.image);
				imageView.setDrawingCacheEnabled(true);
				// The drawing cache is copied before it is disabled, because disabling it frees
				// the cached bitmap.
				Bitmap bitmap = Bitmap.createBitmap(imageView.getDrawingCache());
				imageView.setDrawingCacheEnabled(false);
				String fileName=FileUtil.cachePath+"/cachepng.png";
				try {
					FileOutputStream out = new FileOutputStream(fileName);
					bitmap.compress(Bitmap.CompressFormat.PNG,100, out);
					out.close();
				} catch (Exception e) {
					e.printStackTrace();
					// If writing the PNG fails, the menu event is consumed and nothing is shared.
					return true;
				}
				Intent intent = new Intent(); 
				intent.setAction(Intent.ACTION_SEND); 
				Uri uri = Uri.fromFile(new File(fileName));
				intent.putExtra(Intent.EXTRA_STREAM, uri);
				intent.setType("image/png"); 
				startActivity(Intent.createChooser(intent, getString(R.string.share)));
			} 
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The share title added here is the string that onOptionsItemSelected compares against.
		menu.add(getResources().getString(R.string.share));
		return super.onCreateOptionsMenu(menu);
	}
 
	/**
	 * Static, and holding the activity only weakly, so queued messages do not keep a closed
	 * activity in memory; a message that arrives after the activity is gone does nothing.
	 */
	static final class ImageHandler extends Handler {
		WeakReference<RemoteImagePagerActivity> activityRef;

		public ImageHandler(RemoteImagePagerActivity remoteImagePagerActivity) {
			activityRef = new WeakReference<RemoteImagePagerActivity>(
					remoteImagePagerActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			RemoteImagePagerActivity activity = activityRef.get();
			if (activity != null) {
					// msg.obj is the RemoteVideo whose path the worker thread has just set.
					final RemoteVideo remoteVideo = (RemoteVideo) msg.obj;
					View pagerView=activity.viewPager.findViewWithTag(remoteVideo);
					// the page may have been destroyed while the download url was fetched
					if (pagerView == null) {
						return;
					}
					ImageView imageView=(ImageView) pagerView.findViewById(R.id.image);
					ImageLoader.getInstance().displayImage(
							Uri.parse(remoteVideo.getPath()).toString(),
							imageView, activity.displayOptions,new ImageLoadListener(){

								@Override
								public void onLoadingStarted(String imageUri,
										View view) {
									
								}

								@Override
								public void onLoadingFailed(String imageUri,
										View view, FailReason failReason) {
									
								}

								@Override
								public void onLoadingComplete(String imageUri,
										View view, Bitmap bitmap) {
									// The image is written only when no file exists at the local
									// path, so each file is saved once.
									if(!FileUtil.isFileExist(remoteVideo.getLocalPath())){
										try {
											FileOutputStream fos = new FileOutputStream(
													remoteVideo.getLocalPath());
											bitmap.compress(
													Bitmap.CompressFormat.JPEG,
													100, fos);
											fos.close();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								}

								@Override
								public void onLoadingCancelled(String imageUri,
										View view) {
									
								}
						
					});
				}
		}
	}

	/**
	 * Each page's key object is its own inflated layout, so isViewFromObject compares the view
	 * with the key directly.
	 */
	final class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return mediaFiles.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = getLayoutInflater().inflate(
					R.layout.item_pager_remote_image, view, false);
			final ImageView imageView=(ImageView) imageLayout.findViewById(R.id.image);
			final TextView aiinfo=(TextView) imageLayout.findViewById(R.id.info);
			final RemoteVideo remoteVideo = mediaFiles.get(position);
			// The tag lets ImageHandler and the share action find this page with findViewWithTag.
			imageLayout.setTag(remoteVideo);
			
			// The text after the last dot is dropped: with serial number "S1" and time "0930.jpg"
			// the label is "S10930"; a time with no dot is shown whole.
			int index = remoteVideo.getTime().lastIndexOf(".");
			String str =cameraInfo.getCamerasn();
			if (index >= 0) {
				aiinfo.setText(str + remoteVideo.getTime().substring(0, index));
			} else {
				aiinfo.setText(str + remoteVideo.getTime());
			}

			if (TextUtils.isEmpty(remoteVideo.getPath())) {
				new Thread() {
					public void run() {
						// The service token comes from the camera's cloud; a face push's camera carries
						// none, so its cloud is looked up by device.
						CloudInfo cloud = cameraInfo.getCloud() != null ? cameraInfo.getCloud()
								: new CloudClient().getCloudStateByDevice(cameraInfo.getCamerain()).getData();
						// When no cloud is found, a null token is passed to the service.
						fileService = new CloudService(RemoteImagePagerActivity.this, cloud == null ? null : cloud.getSecurityToken());
						ServiceResult result = fileService.getFileDownloadUrl(remoteVideo.getId(),false);
						// For any result other than OK, nothing is posted and the path stays
						// empty, so the next time this page is built the URL is requested again.
						if (result.getResultCode() == TaskResult.OK) {
							DownloadUrlInfo downloadUrlInfo = (DownloadUrlInfo) result.getReturnData();
							remoteVideo.setPath(downloadUrlInfo.getDownloadUrl());
							Message msg = handler.obtainMessage(0, remoteVideo);
							handler.sendMessage(msg);
						}
					}
				}.start();
			} else {
				ImageLoader.getInstance().displayImage(
						Uri.parse(remoteVideo.getPath()).toString(),
						imageView, displayOptions,new ImageLoadListener(){
							@Override
							public void onLoadingStarted(String arg0, View arg1) {
								
							}
							@Override
							public void onLoadingFailed(String arg0, View arg1,
									FailReason arg2) {
								
							}
							@Override
							public void onLoadingComplete(String arg0,
									View arg1, Bitmap bitmap) {
								if(!FileUtil.isFileExist(remoteVideo.getLocalPath())){
									try {
										FileOutputStream fos = new FileOutputStream(
												remoteVideo.getLocalPath());
										bitmap.compress(
												Bitmap.CompressFormat.JPEG,
												100, fos);
										fos.close();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
							@Override
							public void onLoadingCancelled(String arg0,
									View arg1) {
								
							}
					
				});
				
			}
			
			
			// The same layout is returned as the page key that destroyItem removes and
			// isViewFromObject checks.
			view.addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		/**
		 * No adapter state is saved or restored; only the current position survives, through
		 * onSaveInstanceState.
		 */
		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}
	};
}
