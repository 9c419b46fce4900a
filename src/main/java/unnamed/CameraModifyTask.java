/*
 * Changes one camera's nickname or memo, its live-view password or a share user's password,
 * picking the service call by the integer dealType from params. The cameraInfo, dealType, shareAcc
 * and pwd values read from params are kept in fields that the getters expose. The shareAcc field
 * may get the camera memo appended, but each service call receives the account exactly as passed.
 * On a connected device the integer result always goes under "INFO".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class CameraModifyTask extends BaseTask {

	private CameraInfo cameraInfo;
	private int dealType;
	private String shareAcc;
	private String pwd;
	
	public CameraModifyTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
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
    	if(NetworkUtil.isConnect(context)) {
    		cameraInfo = (CameraInfo) params.get("cameraInfo");
    		// Because of unboxing, params must hold an Integer under "dealType"; a missing value
    		// throws NullPointerException before any call is made.
    		dealType = (Integer) params.get("dealType");
    		String shareAccount = (String) params.get("shareAcc");
    		pwd = (String) params.get("pwd");
    		
    		if(dealType == 14) {  //修改备注 修改昵称
    			if(!TextUtils.isEmpty(cameraInfo.getMemo())) {
					// For example, account "u1" with memo "front door" stores "u1:front door" in
					// the field; an empty or null memo stores "u1" alone.
					this.shareAcc = shareAccount + ":" + cameraInfo.getMemo();
				}else {
					this.shareAcc = shareAccount;
				}
			} else {
				this.shareAcc = shareAccount;
			}
    		// Stays 0 when dealType is not 14, 15 or 16, or when the chosen call throws.
    		int back = 0;
    		IAgentWebService ag = HomecaApplication.instance.getAgentFactory().getAgentWebService();
    		try {
	    		if(dealType == 14) {  //修改备注 修改昵称
	                back = ag.modifyNickName(HomecaApplication.instance.getCurrentUser(), pwd, shareAccount, cameraInfo);
	    		}else if(dealType == 15){   //修改实时视频密码
	    			back = ag.modifyViewPw(HomecaApplication.instance.getCurrentUser(), pwd, shareAccount, cameraInfo);
	    		}else if(dealType == 16) {  //修改分享用户密码
	    			back = ag.modifySharePw(HomecaApplication.instance.getCurrentUser(), pwd, shareAccount, cameraInfo);
	    		}
	    		
	    		bundle.putInt("INFO", back);
			} catch (Exception e1) {
				e1.printStackTrace();
				bundle.putSerializable("RESULT", TaskResult.UNKNOWERROR);
			}
    		bundle.putInt("INFO", back);
    	} else {
    		bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
    	}
    	return bundle;
    }
}
