/*
 * Same four fields as GaodeCamera, used to send a camera's name and position after binding.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 绑定后同步到地图的摄像机位置
 */
public class GaodeCameraUpdateParam implements Serializable {

    public String CameraIN;
    public String CameraNickName;
    public double Latitude;
    public double longitude;
}
