package unnamed;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.services.UpdateService;

/**
 * Commands to one camera: update() asks the firmware server to update it.
 */
public class WxCameraCommander {
	private final CameraInfo cameraInfo;

	public WxCameraCommander(CameraInfo cameraInfo) {
		this.cameraInfo = cameraInfo;
	}

	/** "1" when the camera was told to update its firmware. */
	public String update() {
		return String.valueOf(UpdateService.setDeviceUpdate(cameraInfo.getPureCamerain()).getResult());
	}
}
