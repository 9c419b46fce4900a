/*
 * Takes a snapshot from the camera being monitored, waits for it to land on disk, uploads it to
 * cloud storage and files a check-in record that points at the uploaded file. The cloud steps run
 * in a fixed order: get a token, create the folder, upload, then get a download URL. Each step
 * feeds its return data to the next. The first step that is not OK puts its own code in RESULT and
 * ends the task.
 */
package com.seldeno.homeca.common.newtask;

import unnamed.BaseTask;
import unnamed.TaskManager;
import unnamed.TaskListener;
import android.content.Context;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.CheckInInfo;
import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.services.CheckinService;
import com.seldeno.homeca.common.services.ServiceResult;
import unnamed.CloudFile;
import unnamed.CloudFolder;
import unnamed.DownloadUrlInfo;
import unnamed.CloudService;
import unnamed.UploadFile;
import unnamed.FileUtil;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class CheckinTask extends BaseTask{
	public CheckinTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> taskParams) {
		super(context, taskManager, taskListener, taskParams);
	}
	@Override
	protected Bundle _doInBackground(Map<String, Object> delegateParams) {
		MediaFetchWrap mediaFetchWrap = HomecaApplication.instance.getHM();
		
		// When nothing is being monitored, the bundle is returned with the preset RESULT OK.
		if(mediaFetchWrap.isMonitoring()){
			Date now = new Date(); 
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA);
	        // For a camera id of AA:BB:CC:DD:EE the local name becomes
	        // AA.BB.CC.DD.EE_yyyyMMddHHmmss.jpg, filled with the current time.
	        String fileName = mediaFetchWrap.getmCameraInfo().getCamerain().replace(":", ".") + "_" + simpleDateFormat.format(now) + ".jpg";
	        String desFile = FileUtil.CHECKINPATH + "/" + fileName;
	        mediaFetchWrap.snap(desFile);
	        
	        try {
				// The fixed 25-second wait gives the snapshot started by snap time to be written
				// before the file check. An interrupt only prints the trace, and the check still
				// runs.
				Thread.sleep(25000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	        
	        if(FileUtil.isFileExist(desFile)){
	        	// The location is read once and may be null; then the record is sent without
	        	// coordinates.
	        	BDLocation location = HomecaApplication.instance.location;
	        	
	        	CameraInfo cameraInfo = mediaFetchWrap.getmCameraInfo();
	        	CloudService tcs = new CloudService();
	        	// 1.创建目录 -- AA:BB:CC:DD:EE
	        	ServiceResult sr = tcs.getTokenByAcc(cameraInfo.getCloudAcc() + "@189.cn");
	        	// An early return here keeps later steps from running on the missing token, folder
	        	// or file data.
	        	if(sr.getResultCode() != TaskResult.OK){
	        		taskResult.putSerializable("RESULT", sr.getResultCode());
	        		return taskResult;
	        	}
	        	// The folder name swaps colons for underscores, so AA:BB:CC:DD:EE gives
	        	// AA_BB_CC_DD_EE.
	        	sr = tcs.createFolder(null, cameraInfo.getCamerain().replaceAll(":", "_"), "Checkin");
	        	if(sr.getResultCode() != TaskResult.OK){
	        		taskResult.putSerializable("RESULT", sr.getResultCode());
	        		return taskResult;
	        	}
	        	CloudFolder fi = (CloudFolder) (sr).getReturnData();
	        	
	        	
	        	// 2.上传文件
	        	UploadFile uf = new UploadFile();
	        	uf.setParentFolderId(fi.getId());
	        	uf.setLocalPath(desFile);
	        	uf.setFileName(fileName);
	        	sr = tcs.uploadSmallFile(uf, "PUT");
	        	if(sr.getResultCode() != TaskResult.OK){
	        		taskResult.putSerializable("RESULT", sr.getResultCode());
	        		return taskResult;
	        	}
	        	CloudFile ff = (CloudFile) (sr).getReturnData();
	        	// 3.获取下载地址
	        	sr = tcs.getFileDownloadUrl(ff.getId(), false);
	        	if(sr.getResultCode() != TaskResult.OK){
	        		taskResult.putSerializable("RESULT", sr.getResultCode());
	        		return taskResult;
	        	}
	        	DownloadUrlInfo fd = (DownloadUrlInfo) (sr).getReturnData();
	        	
	        	// 4.签到打卡
	        	CheckInInfo ci = new CheckInInfo();
	        	ci.CameraIN = cameraInfo.getCamerain();
	        	// The record's FileName carries the cloud download URL, not the local path.
	        	ci.FileName = fd.getDownloadUrl();
	        	User user = HomecaApplication.instance.getCurrentUser();
	        	ci.UserID = user.getUsername();
	        	if(location != null){
		        	ci.Latitude = location.getLatitude();
		        	ci.Longitude = location.getLongitude();	
	        	}
	        	boolean returnCode = CheckinService.checkIn(ci);
	        	// A false from the check-in service is reported as FAILED; on success this method
	        	// writes no RESULT of its own.
	        	if(returnCode == false){
	        		taskResult.putSerializable("RESULT", TaskResult.FAILED);
	        		return taskResult;
	        	}
	        }else{
	        	// If the snapshot file is still missing after the wait, the task reports OP_FAILED
	        	// and does no cloud work.
	        	taskResult.putSerializable("RESULT", TaskResult.OP_FAILED);
	        }
		}
		return taskResult;
	}
}
