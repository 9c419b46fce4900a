/*
 * Adds or removes a share account on one camera, picking the agent web service call by the integer
 * dealType in params. Type 4 calls addShare and type 5 calls delShare, each with the current user,
 * the password, the share account and the CameraInfo. Values read from params overwrite the fields
 * behind the getters and setters, so anything set earlier through the setters is replaced when the
 * task runs. The integer result is stored under "INFO".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class ShareAccountTask extends BaseTask {

	private CameraInfo cameraInfo;
	private int dealType;
	private String shareAcc;
	private String pwd;

	public ShareAccountTask(Context context, TaskManager taskContext, TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

	public CameraInfo getCameraInfo() {
		return cameraInfo;
	}

	public void setCameraInfo(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}

	public int getDealType() {
		return dealType;
	}

	public void setDealType(int dealType) {
		this.dealType = dealType;
	}

	public String getShareAcc() {
		return shareAcc;
	}

	public void setShareAcc(String shareAcc) {
		this.shareAcc = shareAcc;
	}

	public String getPwd() {
		return pwd;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if (NetworkUtil.isConnect(context)) {
			cameraInfo = (CameraInfo) params.get("cameraInfo");
			this.dealType = (Integer) params.get("dealType");
			shareAcc = (String) params.get("shareAcc");
			pwd = (String) params.get("pwd");

			// Any other dealType makes no call and leaves INFO at 0; exceptions from the service
			// are not caught here.
			int back = 0;
			IAgentWebService ag = HomecaApplication.instance.getAgentFactory().getAgentWebService();

			if (dealType == 4) {
				back = ag.addShare(HomecaApplication.instance.getCurrentUser(), pwd, shareAcc, cameraInfo);
			} else if (dealType == 5) {
				back = ag.delShare(HomecaApplication.instance.getCurrentUser(), pwd, shareAcc, cameraInfo);
			}

			bundle.putInt("INFO", back);
		} else {
			bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}

		return bundle;
	}

}
