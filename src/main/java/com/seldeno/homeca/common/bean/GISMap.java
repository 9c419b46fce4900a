package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 分组列表返回的地图信息项；没有调用方读取其字段
 */
public class GISMap implements Serializable {
}
