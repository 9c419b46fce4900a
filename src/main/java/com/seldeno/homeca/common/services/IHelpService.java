package com.seldeno.homeca.common.services;

import android.content.Context;

/** The agent's online help: a hotline and a help screen. */
public interface IHelpService {

    void setAgent(Agent agent);

    boolean hasHelp(Context context);

    void doHelp(Context context);

    String getHotLine();
}
