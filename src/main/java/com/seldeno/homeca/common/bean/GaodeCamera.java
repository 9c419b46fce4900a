/*
 * One camera marker on the map: id, nickname and coordinates as public fields.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 地图上的演示摄像机
 */
public class GaodeCamera implements Serializable {

    public String CameraIN;
    public String CameraNickName;
    public double Latitude;
    public double longitude;
}
