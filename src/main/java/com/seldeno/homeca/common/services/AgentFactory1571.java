/*
 * Factory for agent 1571: the web service is BindOnlyAgent and messages use
 * AgentMessageService1571. Binding, help, password and device change keep the common
 * implementations.
 */
package com.seldeno.homeca.common.services;

import unnamed.AgentMessageService1571;
import unnamed.BindOnlyAgent;

public class AgentFactory1571 extends AgentFactoryCommon {


    @Override
    public IAgentWebService getAgentWebService() {
        IAgentWebService WebService = new BindOnlyAgent();
        WebService.setmAgent(mAgent);
        return WebService;
    }

    @Override
    public IMessageService getMessageService() {

        IMessageService agentMessageService = new AgentMessageService1571();
        agentMessageService.setAgent(mAgent);
        return agentMessageService;

    }
}
