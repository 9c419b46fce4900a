/*
 * Holds one Txb binding result: camera IN, device SN and an enabled flag, behind an explicit
 * no-argument constructor and final accessors. Enabled defaults to false until it is set.
 */
package com.seldeno.homeca.common.bean;

/**
 * 获取txb绑定数据的结果
 *
 */
public class GetTxbBindResult {

	public GetTxbBindResult() {}
	
	private String CameraIn;
	private String DevSn;
	private boolean Enabled;
	
	public final String getCameraIn() {
		return CameraIn;
	}
	public final void setCameraIn(String cameraIn) {
		CameraIn = cameraIn;
	}
	public final String getDevSn() {
		return DevSn;
	}
	public final void setDevSn(String devSn) {
		DevSn = devSn;
	}
	public final boolean getEnabled() {
		return Enabled;
	}
	public final void setEnabled(boolean enabled) {
		Enabled = enabled;
	}
}
