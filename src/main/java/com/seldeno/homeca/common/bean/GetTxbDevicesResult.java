/*
 * Describes one sensor attached to a Txb unit: the Txb SN, a numeric device type, a device ID and
 * a name.
 */
package com.seldeno.homeca.common.bean;

/**
 * 获取火眼设备的结果
 *
 */
public class GetTxbDevicesResult {
	
	/**
	 * Leaves both strings null and both ints at 0; a DevType of 0 is not among the codes 1 to 8
	 * listed below.
	 */
	public GetTxbDevicesResult() {
		
	}
	
	/**
	 * Fills all four fields through the final setters, so construction and later updates go
	 * through the same assignments.
	 */
	public GetTxbDevicesResult(String txbSn, int devType, int devId, String devName) {
		
		setTxbSn(txbSn);
		setDevType(devType);
		setDevId(devId);
		setDevName(devName);
	}
	
	private String TxbSn;               // 火眼SN
	private int DevType;                // 1：门磁；2：窗磁；3：红外线；4：声音；5：水浸；6：烟雾；7：瓦斯（弃用）；8：一键呼叫
	private int DevId;                  // 设备ID
	private String DevName;             // 名字
	
	public final String getTxbSn() {
		return TxbSn;
	}
	public final void setTxbSn(String txbSn) {
		TxbSn = txbSn;
	}
	public final int getDevType() {
		return DevType;
	}
	public final void setDevType(int devType) {
		DevType = devType;
	}
	public final int getDevId() {
		return DevId;
	}
	public final void setDevId(int devId) {
		DevId = devId;
	}
	public final String getDevName() {
		return DevName;
	}
	public final void setDevName(String devName) {
		DevName = devName;
	}
}
