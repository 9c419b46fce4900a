/*
 * Cancels a message subscription for one camera in two service calls. First it asks the agent web
 * service for the camera's crmno, using the camera's camerain and the current user's agent id and
 * user name. Only if that lookup returns TaskResult.OK does it pass the returned data, cast to
 * String, to the message service's quitSubscription.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class QuitSubscriptionTask extends BaseTask {

	private CameraInfo cameraInfo;

	public QuitSubscriptionTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(Map<String, Object> params) {

		cameraInfo = (CameraInfo) params.get("cameraInfo");
		IAgentWebService agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
		User user = HomecaApplication.instance.getCurrentUser();

		final ServiceResult crmnoResult = agentWebService.queryCameraCrmno(context, cameraInfo.getCamerain(), user.getAgentid(),
					user.getUsername());
		if (crmnoResult.getResultCode() == TaskResult.OK) {

			HomecaApplication.instance.getAgentFactory().getMessageService().quitSubscription(context, (String) crmnoResult.getReturnData());
		}
		// Nothing is written to the bundle on either path, and exceptions from the lookup or the
		// quit call are not caught here.
		return bundle;
	}
}
