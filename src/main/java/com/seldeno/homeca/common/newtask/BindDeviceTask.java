/*
 * Binds a device to an account on a background thread and writes the outcome into the taskResult
 * bundle: the service's result code under RESULT and its message under MSG. Which web service does
 * the binding depends on the device's user type. Only when the bind returns TaskResult.OK does the
 * task go on. It then registers an alarm-push binding through Command, and sends the camera's id,
 * nickname and coordinates to GaodeCameraService.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.AlarmSetting;
import com.seldeno.homeca.common.bean.Device;
import com.seldeno.homeca.common.bean.GaodeCameraUpdateParam;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.Command;
import com.seldeno.homeca.common.services.GaodeCameraService;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.seldeno.homeca.common.services.ServiceResult;
import unnamed.NetworkUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class BindDeviceTask extends BaseTask {

    private static final String TAG = "BindDeviceTask";
    /**
     * Taken from the "device" entry of the delegate params on each run, and read only inside
     * _doInBackground.
     */
    private Device device;
    public BindDeviceTask(Context context, TaskManager taskManager, TaskListener taskListener,
                          Map<String, Object> taskParams) {
        super(context, taskManager, taskListener, taskParams);
    }
    @Override
    protected Bundle _doInBackground(Map<String, Object> delegateParams) {
        // With no connection no service is called, and RESULT becomes NET_NOT_CONNECT.
        if(NetworkUtil.isConnect(context)){
            device = (Device) delegateParams.get("device");
            try{
            	IAgentWebService agentWebService = null;
            	// A user type of exactly "1" uses the application-wide agent factory; any other
            	// value, including null, builds a fresh Agent with "9999" instead.
            	if("1".equals(device.getUserType())){
            		agentWebService = HomecaApplication.instance.getAgentFactory().getAgentWebService();
            	}else{
            		agentWebService = new Agent("9999").getAgentFactory().getAgentWebService();
            	}
                ServiceResult result = agentWebService.bindDevice(context, device);
                taskResult.putSerializable("RESULT", result.getResultCode());
                
                taskResult.putString("MSG", result.getMsg());
                // The follow-up calls run only on success, so a failed bind leaves RESULT and MSG
                // exactly as the server returned them.
                if(result.getResultCode() == TaskResult.OK){
                	Command command = new Command();
                	User user = HomecaApplication.instance.getCurrentUser();
                	// The alarm setting mixes the logged-in user's name and agent id with the
                	// device's camera id, nickname and DDNS address.
                	AlarmSetting as = new AlarmSetting(AlarmSetting.INIT_ADD);
                	as.setUserCelID(user.getUsername());
                	as.setCameraIN(device.getCameraIn());
                	as.setAgentID(user.getAgentid());
                	as.setCameraNickName(device.getCameraNickName());
                	as.setDdnsURL(device.getDdns());
                	
                	//绑定推送消息
                	command.alarmBind(as);
                	//同步到高德地图
                	GaodeCameraUpdateParam gaodeCameraUpdateParam = new GaodeCameraUpdateParam();                	
                    gaodeCameraUpdateParam.CameraIN = device.getCameraIn();       
                    gaodeCameraUpdateParam.CameraNickName = device.getCameraNickName();
                    gaodeCameraUpdateParam.Latitude = device.getLatitude();      
                    gaodeCameraUpdateParam.longitude = device.getLongitude();  
                    
                	GaodeCameraService.updateCaodeCameras(gaodeCameraUpdateParam);
                }
            }catch(Exception e){
                e.printStackTrace();
                // An exception anywhere in the try, even in the alarm or map calls after a
                // successful bind, overwrites RESULT with UNKNOWERROR, while any MSG already
                // stored stays.
                taskResult.putSerializable("RESULT", TaskResult.UNKNOWERROR);
            }
        } else {
            taskResult.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
        }
        return taskResult;
    }
}
