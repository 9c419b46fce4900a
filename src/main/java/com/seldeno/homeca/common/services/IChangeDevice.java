/*
 * Contract for replacing a device: implementations get the agent through setAgent, and
 * changeDevice receives a task manager and listener with the change details.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.ChangeDevice;

import unnamed.TaskListener;
import unnamed.TaskManager;

public interface IChangeDevice {


    public void setAgent(Agent agent);

    public void changeDevice(final Context context, final TaskManager mTaskManager,
                             TaskListener mTaskListener, ChangeDevice val);
}
