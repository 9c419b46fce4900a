/*
 * Pushes a Wi-Fi SSID, password, auth type and encryption type to the device while holding the
 * media fetch read lock. The constructor sets closeAfter.
 */
package unnamed;

import android.content.Context;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.util.Map;

public class SetWifiTask extends MediaFetchTask {

	private String wifiName;
	private String wifiPwd;
	private int authType;
	private int encType;
	
	public SetWifiTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> args) {
		super(context, taskManager, taskListener, args);
		this.closeAfter = true;
	}

	@Override
	protected final void doWork(Map<String, Object> args) throws InterruptedException {
		this.wifiName = (String)args.get("wifiName");
		this.wifiPwd = (String)args.get("wifiPwd");
		// authType and encType must be present as Integer values, because a missing key fails on
		// unboxing.
		this.authType = (Integer) args.get("authType");
		this.encType = (Integer) args.get("encType");				
		this.mediaFetch.lock.readLock().lock();
		try{
			if(isMediaFetchReady()){
				int setResult = this.mediaFetch.device.setwifi(this.wifiName,this.wifiPwd, 1, 0, this.authType, this.encType);
				// A return of zero or less is a failure. On success, the task waits two seconds
				// while still holding the lock; an interrupt only cuts that wait short.
				if(setResult <= 0){
					this.resultBundle.putSerializable("RESULT", TaskResult.ERRSETWIFI);
				}else{	
					try{
						Thread.sleep(2000);
					}catch(InterruptedException e){
						
					}
				}
			}
		}finally{
			this.mediaFetch.lock.readLock().unlock();
		}
	}
	
}
