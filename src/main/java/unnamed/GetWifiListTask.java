/*
 * Asks the device for its Wi-Fi list, polls once a second for the reply, and turns the JSON reply
 * into a list of maps stored under "INFO" in resultBundle. Failures go under "RESULT". If the
 * media fetch is not ready, nothing is written.
 */
package unnamed;

import android.content.Context;

import com.seldeno.homeca.common.newtask.TaskResult;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetWifiListTask extends MediaFetchTask {

	public GetWifiListTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> args) {
		super(context, taskManager, taskListener, args);
	}

	@Override
	protected final void doWork(Map<String, Object> args) throws InterruptedException {

		this.mediaFetch.lock.readLock().lock();
		try {
			if (isMediaFetchReady()) {
				// Any return other than 1 is treated as a refused request, so RESULT becomes
				// ERRGETWIFILIST and no polling happens.
				if (this.mediaFetch.device.getWifiList() == 1) {
					//最多等待10秒
					String info = this.mediaFetch.device.getWifiInfoDatas();
					int sleeptime = 0;
					// An InterruptedException from sleep leaves doWork at once, and the finally
					// block still releases the read lock.
					while (info == null && sleeptime < 10) {
						Thread.sleep(1000);
						info = this.mediaFetch.device.getWifiInfoDatas();
						sleeptime++;
					}
					if (sleeptime == 10 && info == null) {
						this.resultBundle.putSerializable("RESULT", TaskResult.ERRGETWIFILISTOUTOFTIME);
					}else{
						// info is non-null here, because the loop stops before ten tries only when
						// a reply arrives.
						JSONObject obj;
						try{
							obj = new JSONObject(info);						
							List<Map<String, Object>> resultList = new ArrayList<Map<String, Object>>();
							JSONArray jsonArray = obj.getJSONArray("array");
							if(jsonArray!=null && jsonArray.length() > 0){
								for(int i=0;i<jsonArray.length();i++){
									JSONObject item = jsonArray.getJSONObject(i);
									Map<String, Object> itemMap = new HashMap<String, Object>();
									itemMap.put("ssid", item.getString("SSID"));										
									itemMap.put("capabilities", WifiHelper.SECURITY_TYPES[item.getInt("AUTH")] + "-" + WifiHelper.CIPHER_TYPES[item.getInt("ENC")]);
									// Maps QUALITY onto a dBm-like value with integer division:
									// 100 gives 100*45/100-100 = -55, 50 gives 2250/100-100 = -78,
									// and 0 gives -100.
									itemMap.put("level", String.valueOf(item.getInt("QUALITY")*45/100-100));
									
									resultList.add(itemMap);
								}
							}								
							// An empty array stores an empty list. A missing "array" key or a
							// malformed item throws JSONException and lands in the catch.
							this.resultBundle.putSerializable("INFO", (Serializable)resultList);
						}catch(JSONException e){
							e.printStackTrace();	
							this.resultBundle.putSerializable("RESULT", TaskResult.ERRGETWIFILIST);								
						}
					}
				}else{
					this.resultBundle.putSerializable("RESULT", TaskResult.ERRGETWIFILIST);
				}
			}
		} finally {
			this.mediaFetch.lock.readLock().unlock();
		}
		
	}
	
}
