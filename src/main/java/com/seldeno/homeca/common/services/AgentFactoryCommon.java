/*
 * Default factory for any agent without its own AgentFactory subclass, and the base class of those
 * subclasses. Each getter builds a new service object and passes it mAgent, so setAgent must be
 * called first; Agent.getAgentFactory does this before returning the factory.
 */
package com.seldeno.homeca.common.services;

import unnamed.AgentBinder;
import unnamed.AgentHelpService;
import unnamed.AgentMessageService;
import unnamed.AgentPasswordService;
import unnamed.AgentWebService;
import unnamed.DeviceChanger;

public class AgentFactoryCommon implements IAgentFactory {

    /**
     * Set by setAgent and read by every getter, including the overrides in subclasses; it stays
     * null until setAgent runs.
     */
    protected Agent mAgent;

    /**
     * No service is cached, so two calls return two separate instances that share the same agent.
     */
    @Override
    public IBindDevice getBindDevice() {

        IBindDevice bd = new AgentBinder();
        bd.setAgent(mAgent);
        return bd;

    }

    @Override
    public void setAgent(Agent agent) {
        mAgent = agent;
    }

    @Override
    public IAgentWebService getAgentWebService() {
        IAgentWebService WebService = new AgentWebService();
        WebService.setmAgent(mAgent);
        return WebService;
    }

    @Override
    public IHelpService getHelpService() {
        IHelpService agentHelpService = new AgentHelpService();
        agentHelpService.setAgent(mAgent);
        return agentHelpService;
    }

    @Override
    public IPasswordService getPasswordService() {
        IPasswordService agentPasswordService = new AgentPasswordService();
        agentPasswordService.setAgent(mAgent);
        return agentPasswordService;
    }

    @Override
    public IChangeDevice getChangeDevice() {
        IChangeDevice agentChangeDevice = new DeviceChanger();
        agentChangeDevice.setAgent(mAgent);
        return agentChangeDevice;
    }

    @Override
    public IMessageService getMessageService() {

        IMessageService agentMessageService = new AgentMessageService();
        agentMessageService.setAgent(mAgent);
        return agentMessageService;

    }
}
