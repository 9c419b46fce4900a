package unnamed;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.selvenex.ipcam.http.HttpApiClient;

import org.json.JSONObject;

import retrofit2.Response;

/**
 * The state check of a camera: asks the camera's DDNS server whether the device is online.
 */
public final class CameraStateHelper {

	/** Sets the camera online or offline and ends its refreshing state. */
	public static void getStatus(CameraInfo cameraInfo) {
		boolean online = false;
		String server = cameraInfo.getCameraserverurl();
		if (server != null && server.length() > 0) {
			try {
				if (!server.contains("://")) {
					server = "http://" + server;
				}
				Response<String> response = new HttpApiClient(server).getDeviceInfo(cameraInfo.getPureCamerain(), "2", "1");
				if (response.code() == 200 && response.body() != null) {
					JSONObject json = new JSONObject(response.body());
					online = json.optInt("result") == 1 && json.getJSONObject("device").optInt("status") >= 0;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		cameraInfo.setOnline(online);
		cameraInfo.setRefresh(false);
	}
}
