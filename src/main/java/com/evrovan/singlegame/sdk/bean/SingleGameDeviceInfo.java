/*
 * Immutable pair of device id and uid, built by GameUtil.getSingleGameDeviceInfo.
 */
package com.evrovan.singlegame.sdk.bean;

public class SingleGameDeviceInfo {
	private String deviceid;
	private String uid;

	public SingleGameDeviceInfo(String deviceid, String uid) {
		this.deviceid = deviceid;
		this.uid = uid;
	}

	public String getDeviceid() {
		return deviceid;
	}

	public String getUid() {
		return uid;
	}
}
