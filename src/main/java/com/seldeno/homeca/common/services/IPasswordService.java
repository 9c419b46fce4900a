/*
 * Contract for an agent's password operations: requesting a reset code for a name and changing a
 * password, each given a context, task manager and listener. The factories call setAgent before
 * returning the service.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;

import com.seldeno.homeca.common.bean.ChangePassword;

import unnamed.TaskListener;
import unnamed.TaskManager;

public interface IPasswordService {

    public void getResetCode(final Context context, final TaskManager mTaskManager,
                             TaskListener mTaskListener, String name);

    void changePassword(final Context context, final TaskManager mTaskManager,
                        TaskListener mTaskListener, ChangePassword val);

    public void setAgent(Agent val);


}
