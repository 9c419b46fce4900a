/*
 * Query for map cameras. The four edges bound the visible rectangle, and PageSize with PageIndex
 * select one page of the matches.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 地图摄像机查询条件：可视区域的经纬度范围、分页、关键字、类别
 */
public class GaodeCameraParam implements Serializable {

    public String opname;
    // 左（西）经度
    public double leftlo;
    // 右（东）经度
    public double rightlo;
    // 上（北）纬度
    public double upla;
    // 下（南）纬度
    public double downla;
    public int PageSize;
    public int PageIndex;
    public String keyword;
    // 类别：类别弹窗中的序号，0 为全部类别
    public int category;
}
