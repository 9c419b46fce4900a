/*
 * Contract for an agent's device binding: fetching the CRM list either as a returned result or
 * through a task manager and listener, checking for a CRM binding, naming it and binding a device.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.Device;

import unnamed.TaskListener;
import unnamed.TaskManager;

public interface IBindDevice {
    ServiceResult getCrmList();

    void setAgent(Agent val);

    String getBindName(Context context);

    boolean hasCrmBind(Context context);

    void getCrmList(Context context, TaskManager mTaskManager, TaskListener mTaskListener);

    void bindDevice(Context context, TaskManager mTaskManager, TaskListener mTaskListener, Device val);
}
