/*
 * Same id and name shape as ServicePlansGroup, kept as a separate type for special-service plans.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;

/**
 * 专项业务套餐
 */
public class ServicePlansProvince implements Serializable {

    // 套餐id
    private String Id;
    // 套餐名称
    private String Name;

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }
}
