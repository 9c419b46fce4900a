/*
 * Shows the sign-in push entries for the camera named by the camerain extra and lets the user
 * delete them. On start it fetches the camera's users, then the current user's push settings, and
 * joins the two by user id. As a result, each row carries a user name, a push time and a push
 * type. A delete drops the row locally, sends every remaining entry to the server, and then
 * reloads the list. UI-thread and background methods hand work to each other and share the
 * signinPushUsers and signinUsers fields.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldeno.homeca.common.bean.SigninPushItem;
import com.seldeno.homeca.common.bean.SigninPushItems;
import com.seldeno.homeca.common.bean.SigninPushSet;
import com.seldeno.homeca.common.bean.SigninPushUser;
import com.seldeno.homeca.common.bean.SigninUser;
import com.seldeno.homeca.common.bean.SigninUsers;
import com.seldeno.homeca.common.bean.User;
import unnamed.FaceServerApi;
import com.seldeno.homeca.common.services.ServiceResult2;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import java.util.ArrayList;
import java.util.List;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.OnActivityResult;
import org.androidannotations.annotations.OptionsItem;
import org.androidannotations.annotations.OptionsMenu;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.androidannotations.annotations.res.StringArrayRes;

@EActivity(R.layout.simple_listview3)
@OptionsMenu(R.menu.menu_add)
public class SigninPushListActivity extends BaseActivity {

	@ViewById
	ListView listview;
	BaseAdapter adapter;
	/**
	 * Rows the adapter shows. The list is replaced with a new one rather than cleared, both on
	 * reload and on delete, and delAsyn reads it to build the save request.
	 */
	List<SigninPushUser> signinPushUsers = new ArrayList<>();
	/**
	 * Users of the camera, filled by getTrapRecordPushAsyn before the push list is joined against
	 * it.
	 */
	List<SigninUser> signinUsers=new ArrayList<>();

	@App
	HomecaApplication app;

	User user;

	@Extra
	String camerain;

	@StringArrayRes
	String[] signin_push_types;

	@AfterInject
	void afterInject() {
		// The current user's name is sent with every push query and every save.
		user = app.getCurrentUser();
		adapter = new BaseAdapter() {

			@Override
			public int getCount() {
				return signinPushUsers == null ? 0 : signinPushUsers.size();
			}

			@Override
			public Object getItem(int position) {
				return signinPushUsers.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				ViewHolder viewHolder;
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.item_sign_email, parent, false);
					viewHolder = new ViewHolder();
					viewHolder.title = (TextView) convertView
							.findViewById(R.id.title);
					viewHolder.subTitle = (TextView) convertView
							.findViewById(R.id.sub_title);
					viewHolder.btnDel = (TextView) convertView
							.findViewById(R.id.btn_del);
					convertView.setTag(viewHolder);
				} else
					viewHolder = (ViewHolder) convertView.getTag();

				final SigninPushUser signinPushUser = signinPushUsers
						.get(position);
				viewHolder.title.setText(signinPushUser.getUser().getUserName());

				// The push type indexes signin_push_types, so type 1 shows the second label in
				// that array.
				viewHolder.subTitle.setText(getString(
						R.string.signin_push_type_format,
						signinPushUser.getPushTime(),
						signin_push_types[signinPushUser.getPushType()]));

				viewHolder.btnDel.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// The row position captured when this row was bound is the one handed to
						// del.
						del(position);
					}
				});

				return convertView;
			}

			class ViewHolder {
				TextView title;
				TextView subTitle;
				TextView btnDel;
			}
		};
	}

	@AfterViews
	void afterViews() {

		getSupportActionBar().setTitle(R.string.signin_push);

		listview.setAdapter(adapter);
		getTrapRecordPush();
	}

	@UiThread
	void getTrapRecordPush() {
		// The UI-thread steps in this class skip their work once the activity is finishing.
		if (!isFinishing()) {
			getFeedBack().start(getString(R.string.queryInfoTask));
			getTrapRecordPushAsyn();
		}
	}

	@Background
	void getTrapRecordPushAsyn() {
		
		// The user list is fetched first because the join needs it. On a non-zero code, the push
		// list is never requested and only the failure toast appears.
		ServiceResult2<SigninUsers> sr =FaceServerApi.getAllUserInfo(camerain);
		
		if (sr.getCode() == 0) {
			signinUsers=sr.getData().getUserInfo();
			
			
			getTrapRecordPushResult(FaceServerApi.getTrapRecordPush(camerain,
					user.getUsername()));
		} else {
			opResult(sr.getCode());
		}

	}

	@UiThread
	void getTrapRecordPushResult(ServiceResult2<SigninPushItems> sr) {
		if (!isFinishing()) {
			getFeedBack().success();
			if (sr.getCode() == 0) {
				// Only push users whose id matches a camera user are kept, and each is given its
				// item's push time and the matching user. For example, push user id 7 with no
				// camera user id 7 is dropped, and break stops at the first match.
				signinPushUsers = new ArrayList<>();
				for (SigninPushItem signinPushItem : sr.getData().getPushItems())
					for (SigninPushUser signinPushUser : signinPushItem
							.getPushUsers()){
						
						for(SigninUser signinUser:signinUsers){
							
							if(signinUser.getUserId()==signinPushUser.getUserId()){
								signinPushUsers.add(signinPushUser);
								signinPushUser.setPushTime(signinPushItem.getPushTime());
								signinPushUser.setUser(signinUser);
								break;
							}
						}
					}
				// On a non-zero code the old rows stay on screen and no toast is shown.
				adapter.notifyDataSetChanged();
			}
		}
	}

	@UiThread
	void opResult(int code) {
		if (!isFinishing()) {
			getFeedBack().success();
			// Only code 0 counts as success.
			Toast.makeText(this, code == 0 ? R.string.op_succeed
					: R.string.op_failed, Toast.LENGTH_SHORT).show();
		}
	}

	@OptionsItem
	void add_action() {

	}

	@OnActivityResult(0)
	void onSigninEmailAddActivityResult(int resultCode) {
		// Any other result leaves the list unchanged.
		if (resultCode == RESULT_OK) {
			getTrapRecordPush();
		}
	}

	@UiThread
	void del(int position) {
		if (!isFinishing()) {
			getFeedBack().start(getString(R.string.delloading));
			// The server gets the full remaining set, so removing the entry here and sending the
			// rest is what deletes it. A new list is built so a running save keeps its own copy.
			signinPushUsers = new ArrayList<>(signinPushUsers);
			signinPushUsers.remove(position);
			adapter.notifyDataSetChanged();
			delAsyn(position);
		}
	}

	@Background
	void delAsyn(int position) {

		// Each remaining row is sent as push type, user id and push time only, without the joined
		// user details.
		List<SigninPushSet> signinPushSets = new ArrayList<>();
		SigninPushSet signinPushSet;
		SigninPushUser signinPushUserNew;
		for (SigninPushUser signinPushUser : signinPushUsers) {
			signinPushSet = new SigninPushSet();
			signinPushUserNew = new SigninPushUser();
			signinPushUserNew.setPushType(signinPushUser.getPushType());
			signinPushUserNew.setUserId(signinPushUser.getUserId());
			signinPushSet.setPushSettings(signinPushUserNew);
			signinPushSet.setPushTime(signinPushUser.getPushTime());
			signinPushSets.add(signinPushSet);
		}
		ServiceResult2<String> sr = FaceServerApi.setTrapRecordPush(camerain,
				user.getUsername(), signinPushSets);
		// The reload runs whether or not the save succeeded, so the list ends up showing what the
		// server holds.
		opResult(sr.getCode());
		getTrapRecordPush();
	}
}
