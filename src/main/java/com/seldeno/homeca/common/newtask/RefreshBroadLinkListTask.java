/*
 * Loads the BroadLink entries stored for a camerain and overlays fresh data from a local probe,
 * which runs only on Wi-Fi. A stored entry matched by MAC takes every probed field and is written
 * back through the DAO. SP2 entries then get a live status refresh. The merged stored list is
 * returned as INFO. The ORMLite helper obtained at the start is released at the end, both on
 * success and after an SQLException.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.BroadLinkEntity;
import com.seldeno.homeca.common.bean.HomcaDatabaseHelper;
import com.seldeno.homeca.common.bean.NetworkProber;
import com.seldeno.homeca.common.module.BroadLinkHelper;
import com.seldeno.homeca.common.module.OperationResult;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.io.Serializable;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class RefreshBroadLinkListTask extends BaseTask {

	String camerain;

	public RefreshBroadLinkListTask(Context context, TaskManager caller,
			TaskListener listener, Map<String, Object> params) {
		super(context, caller, listener, params);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		camerain = (String) delegateParams.get("camerain");
		HomcaDatabaseHelper databaseHelper = OpenHelperManager.getHelper(
				HomecaApplication.instance, HomcaDatabaseHelper.class);
		try {
			List<BroadLinkEntity> dblist = databaseHelper
					.getBroadLinkEntityDao().getListByCamerain(camerain);
			// Stays empty when not on Wi-Fi or when the probe fails; the loop then changes nothing
			// and only the SP2 refresh runs.
			List<BroadLinkEntity> locallist = new ArrayList<BroadLinkEntity>();
			if (NetworkProber.isWifi(context)) {
				OperationResult<List<BroadLinkEntity>> qr = BroadLinkHelper
						.probeList();
				if (qr.getCode() == TaskResult.OK) {
					locallist = qr.getData();
				}
			}
			// merge the locally probed device data into the stored entries
			for (BroadLinkEntity dbitem : dblist) {
				Iterator<BroadLinkEntity> iter = locallist.iterator();
				while (iter.hasNext()) {
					BroadLinkEntity localitem = iter.next();
					// Only the first probed item with the same MAC is copied; stored entries with
					// no match keep their values and are not updated.
					if (localitem.getMac().equals(dbitem.getMac())) {
						dbitem.setId(localitem.getId());
						dbitem.setKey(localitem.getKey());
						dbitem.setLock(localitem.getLock());
						dbitem.setMac(localitem.getMac());
						dbitem.setPassword(localitem.getPassword());
						dbitem.setStatus(localitem.getStatus());
						dbitem.setSubdevice(localitem.getSubdevice());
						dbitem.setType(localitem.getType());
						databaseHelper.getBroadLinkEntityDao().update(dbitem);
						break;
					}
				}
				// This runs after the database update, so the refreshed status lives only in the
				// returned list and is not saved; the type check ignores case.
				if (dbitem.getType().equalsIgnoreCase("SP2")) {
					int status = BroadLinkHelper.sp2Refresh(dbitem);
					dbitem.setStatus(status);
				}
			}
			taskResult.putSerializable("INFO", (Serializable) dblist);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		OpenHelperManager.releaseHelper();

		return taskResult;
	}

}
