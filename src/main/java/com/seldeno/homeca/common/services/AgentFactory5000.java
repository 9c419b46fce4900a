/*
 * Factory for agent 5000, the APISERVER id: the web service uses CrmAgent and device binding uses
 * CrmFilterAgent, while the other services keep the common defaults.
 */
package com.seldeno.homeca.common.services;

import unnamed.CrmAgent;
import unnamed.CrmFilterAgent;

public class AgentFactory5000 extends AgentFactoryCommon {

    @Override
    public IAgentWebService getAgentWebService() {
        IAgentWebService WebService = new CrmAgent();
        WebService.setmAgent(mAgent);
        return WebService;
    }

    @Override
    public IBindDevice getBindDevice()
    {
        IBindDevice bd=new CrmFilterAgent();
        bd.setAgent(mAgent);
        return  bd;
    }
}
