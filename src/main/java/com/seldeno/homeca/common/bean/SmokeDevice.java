/*
 * Read-only view of one smoke detector. externalBinds is not initialised here, so it stays null
 * unless deserialization fills it.
 */
package com.seldeno.homeca.common.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 烟感设备；externalBinds 为其绑定关系，首个绑定的 bindType 为 0 时可解绑
 */
public class SmokeDevice implements Serializable {

    private int id;
    private List<SmokeBind> externalBinds;

    public int getId() {
        return id;
    }

    public List<SmokeBind> getExternalBinds() {
        return externalBinds;
    }
}
