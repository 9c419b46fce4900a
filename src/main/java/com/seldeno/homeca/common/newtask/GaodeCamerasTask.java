/*
 * Background task that loads one page of map cameras for the given bounds and puts them into the
 * task's result Bundle.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.GaodeCamera;
import com.seldeno.homeca.common.bean.GaodeCameraParam;
import com.seldeno.homeca.common.services.GaodeCameraService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Fetches one page of the map cameras inside the bounds given as "gcp" (a GaodeCameraParam).
 * OK carries the list under "INFO".
 */
public class GaodeCamerasTask extends BaseTask {

	public GaodeCamerasTask(Context context, TaskManager caller,
			TaskListener listener, Map<String, Object> params) {
		super(context, caller, listener, params);
	}

	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		// If "gcp" holds another type the cast throws ClassCastException; a missing key passes
		// null to the service.
		GaodeCameraParam gcp = (GaodeCameraParam) delegateParams.get("gcp");
		List<GaodeCamera> cameras = GaodeCameraService.getGaodeCameras(gcp);
		if (cameras != null) {
			// Copied into an ArrayList so the Bundle gets a Serializable list, whatever List type
			// the service returns. No RESULT is put on success.
			taskResult.putSerializable("INFO", new ArrayList<GaodeCamera>(cameras));
		} else {
			// Only a null list marks failure; an empty list still succeeds, with no cameras.
			taskResult.putSerializable("RESULT", TaskResult.FAILED);
		}
		return taskResult;
	}

}
