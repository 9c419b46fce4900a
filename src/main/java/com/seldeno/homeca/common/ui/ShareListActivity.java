/*
 * Shows the accounts a camera is shared with and lets the user add or remove one. onCreate asks
 * ShareListTask for the list using the camera's camerain, and onPostExecute stores the returned
 * names in shareAccounts and calls list(), which rebuilds shareItems, the rows the swipe adapter
 * draws. The "add" menu item opens an input dialog (request code 4), and a row's trash button
 * opens a confirm dialog (request code 5). Both dialogs run ShareAccountTask with dealType 4 or 5.
 * When the server answers 1, onPostExecute edits shareAccounts to match and calls list() again.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.avast.android.dialogs.fragment.SimpleDialogFragment;
import com.avast.android.dialogs.iface.IPositiveButtonDialogListener;
import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.BaseSwipeAdapter;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.SmokeDevice;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.util.GuideHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;

import unnamed.BaseTask;
import unnamed.ShareAccountTask;
import unnamed.ShareListTask;
import unnamed.ToastUtil;
import unnamed.VodDialogFragment;

/**
 * 分享账号列表
 */
@EActivity
public class ShareListActivity extends BaseActivity implements IPositiveButtonDialogListener, VodDialogFragment.ButtonListener {

	private ListView listView;
	private BaseSwipeAdapter adapter;
	private CameraInfo cameraInfo;
	/**
	 * Index of the row whose trash button was tapped last. It is saved in onSaveInstanceState so
	 * that the confirm dialog with request code 5 still targets the same row after the activity is
	 * recreated.
	 */
	private int selectedPosition;

	/**
	 * Backs the adapter. list() fills it with one map per account, holding the account string
	 * under both "account" and "title".
	 */
	private List<Map<String, Object>> shareItems = null;
	/**
	 * Account names as returned by the server. They are the source for list() and for the
	 * duplicate check in the add dialog, and a ShareListTask result replaces them wholesale.
	 */
	private List<String> shareAccounts = new ArrayList<String>();
	
	private SmokeDevice smokeDevice;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			selectedPosition = savedInstanceState.getInt("selectedPosition");
		}
		setContentView(R.layout.simple_listview);
		// The intent must carry a CameraInfo under "CAMERAION", because the list request below
		// reads its camerain.
		this.cameraInfo = (CameraInfo) this.getIntent().getSerializableExtra("CAMERAION");
		// Optional extra; smokeDevice stays null when it is absent.
		Serializable tmpd = this.getIntent().getSerializableExtra("smokeDevice");
		if (tmpd != null) {
			this.smokeDevice = (SmokeDevice) tmpd;
		}
		
	    getSupportActionBar().setTitle(getString(R.string.shareacc));

		listView = (ListView) findViewById(R.id.listview);
		// Created before the adapter is attached, because getCount reads its size straight away.
		this.shareItems = new ArrayList<Map<String, Object>>();
		adapter = new ShareListAdapter();
		listView.setAdapter(adapter);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("cameraIn", cameraInfo.getCamerain());
		// runTask reports back through onPreExecute and onPostExecute below.
		this.runTask(ShareListTask.class, params);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedPosition", selectedPosition);
	}

	/**
	 * Turns shareAccounts into adapter rows. For example, the accounts ["a", "b"] become two maps
	 * whose titles are "a" and "b", and an empty list leaves the view with no rows.
	 */
	public void list(){
		this.shareItems.clear();
		
		// The SHARELIST value is cast from the result bundle and may be null, so it is replaced by
		// an empty list here. The add dialog's duplicate loop can then iterate it.
		if(this.shareAccounts == null){
			this.shareAccounts = new ArrayList<String>();
		}

		if(this.shareAccounts.size() > 0){
			for(String acc : this.shareAccounts){
				Map<String, Object> item = new HashMap<String, Object>();
				item.put("account", acc);
				item.put("title", acc);
				this.shareItems.add(item);
			}
		}

		adapter.notifyDataSetChanged();
	}

	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The item gets no id, so onOptionsItemSelected recognises it by comparing titles.
		menu.add(getResources().getString(R.string.add));
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Any item that has a title is reported as handled, while only the "add" title opens the
		// dialog. Items without a title fall through to the superclass.
		if(item.getTitle() != null){
			if(item.getTitle().equals(getResources().getString(R.string.add))){
				// Request code 4 routes the dialog's positive button to
				// onPositiveButtonClicked(int, View), which reads R.id.editShareAccount from this
				// layout.
				VodDialogFragment
						.createBuilder(this, getSupportFragmentManager())
						.setRequestCode(4).setLayoutRes(R.layout.fragment_share_account).setTitle(R.string.addshare)
						.setPositiveButtonText(R.string.done_action)
						.setNegativeButtonText(R.string.cancel_action).show();
			}
			
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Draws each entry of shareItems as a swipeable row with a trash button. The adapter position
	 * equals the list index.
	 */
	public final class ShareListAdapter extends BaseSwipeAdapter {

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.swipe;
		}

		@Override
		public View generateView(int position, ViewGroup parent) {
			return LayoutInflater.from(ShareListActivity.this).inflate(R.layout.share_image_item, parent, false);
		}

		@Override
		public void fillValues(int position, View convertView) {
			TextView trash = (TextView) convertView.findViewById(R.id.trash);
			TextView account = (TextView) convertView.findViewById(androidx.media.R.id.title);
			Map<String, Object> shareItem = shareItems.get(position);
			account.setText((String)shareItem.get("title"));
			
			trash.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position of this binding is captured here. fillValues runs again
					// whenever a row is rebound, so the listener is always replaced with the
					// current index.
					selectedPosition = position;

					// Request code 5 routes confirmation to onPositiveButtonClicked(int), which
					// deletes shareItems.get(selectedPosition).
					SimpleDialogFragment.createBuilder(ShareListActivity.this, getSupportFragmentManager())
                            .setRequestCode(5)
                            .setTitle(R.string.deleteshare)
							.setMessage(R.string.delete_confirm)
                            .setPositiveButtonText(R.string.done_action)
                            .setNegativeButtonText(R.string.cancel_action)
                            .show();
				}

			});
			GuideHelper.swipeHelper(position, (SwipeLayout) convertView, "ShareListAdapter");
		}

		@Override
		public int getCount() {
			return shareItems.size();
		}

		@Override
		public Object getItem(int position) {
			return shareItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
	}

	@Override
	public void onPreExecute(BaseTask task) {
		if(task instanceof ShareListTask){
			this.showProgress(getString(R.string.getShareListTaskPre));
		}else if(task instanceof ShareAccountTask){
			this.showProgress(getString(R.string.modifyShareTaskPre));
		}else{
			super.onPreExecute(task);
		}
	}

	@Override
	public void onPostExecute(BaseTask task, Bundle data) {
		// The superclass handles the task first. After that, only an OK result is acted on here.
		super.onPostExecute(task, data);
		TaskResult taskResult = (TaskResult) data.getSerializable("RESULT");
		switch (taskResult) {
		case OK:
			if (task instanceof ShareListTask) {
				this.shareAccounts = (List<String>) data.getSerializable("SHARELIST");
				list();
			} else if (task instanceof ShareAccountTask) {
				// INFO carries the server's response code: 1 means success, 101 and 103 get their
				// own messages, and every other code shows a generic failure.
				int respCode = data.getInt("INFO");
				switch (respCode) {
				case 1: // 调用成功
					ToastUtil.makeText(this, getResources().getString(R.string.modifysucc), Toast.LENGTH_SHORT).show();

					ShareAccountTask sa = (ShareAccountTask) task;
					// getDealType returns the value put under "dealType" when the task was
					// started: 4 for adding and 5 for removing.
					switch(sa.getDealType()){
					case 4: // 添加分享
						// The local list is updated so the row appears without fetching the list
						// again.
						this.shareAccounts.add(sa.getShareAcc());
						addShare(sa.getShareAcc());
						break;
					case 5: // 取消分享
						// Every entry equal to the account is removed, duplicates included.
						Iterator<String> iter = this.shareAccounts.iterator();
						while(iter.hasNext()){
							String s = iter.next();
							if(s.equals(sa.getShareAcc())){
								iter.remove();
							}
						}
						removeShare(sa.getShareAcc());
						break;
					}

					// Rebuilds the rows from the updated shareAccounts, whichever deal type ran.
					list();
					break;
				case 101: // 账号密码错误
					ToastUtil.makeText(this, getResources().getString(R.string.accountpwdinputerror), Toast.LENGTH_SHORT).show();
					break;
				case 103: // 未分享该设备
					ToastUtil.makeText(this, getResources().getString(R.string.noshareaccount), Toast.LENGTH_SHORT).show();
					break;
					
				default:
					ToastUtil.makeText(this, getResources().getString(R.string.modifyfail), Toast.LENGTH_SHORT).show();
					break;
				}
			}
			break;
		}
	}

	@Background
	void addShare(final String shareAccount){
	}
	
	@Background
	void removeShare(final String shareAccount){
	}
	
	@Override
	public boolean onPositiveButtonClicked(int requestCode, View view) {
		if(requestCode == 4){
			EditText share_account = (EditText) view.findViewById(R.id.editShareAccount);
			String account = share_account.getText().toString();
			if(TextUtils.isEmpty(account)){
				ToastUtil.makeText(this, getResources().getString(R.string.accountnull), 
						Toast.LENGTH_SHORT).show();
				return false;
			}
			
			// An account matching the signed-in user's own username is rejected.
			if(account.equals((HomecaApplication.instance.getCurrentUser()).getUsername())){
				ToastUtil.makeText(this, getResources().getString(R.string.besharenumerror), Toast.LENGTH_SHORT).show();
				return false;
			}
			
			// Linear search of the current list, so an account that is already shared is not sent
			// again.
			boolean store = false;
			for(String acc : this.shareAccounts){
				if(account.equals(acc)) {
					store = true;
					break;
				}
			}
			if(store){
				ToastUtil.makeText(this, getResources().getString(R.string.beaccountsharenotadd), Toast.LENGTH_SHORT).show();
				return false;
			}
			
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("cameraInfo", this.cameraInfo);
			params.put("dealType", 4);
			params.put("shareAcc", account);
			this.runTask(ShareAccountTask.class, params);
		}
		
		// Every path returns false, including the early returns after the validation toasts.
		return false;
	}

	@Override
	public boolean onNegativeButtonClicked(int requestCode, View view) {
		return false;
	}


	@Override
	public void onPositiveButtonClicked(int requestCode) {
		if(requestCode==5){
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("cameraInfo", this.cameraInfo);
			params.put("dealType", 5);
			// Uses the title of the row recorded when its trash button was tapped, which is the
			// same string as its account.
			params.put("shareAcc", shareItems.get(selectedPosition).get("title"));
			this.runTask(ShareAccountTask.class, params);
		}
	}
}
