package com.seldeno.homeca.common.services;

/** The services of one agent; Agent loads the factory named after its id. */
public interface IAgentFactory {

    void setAgent(Agent agent);

    IAgentWebService getAgentWebService();

    IBindDevice getBindDevice();

    IHelpService getHelpService();

    IPasswordService getPasswordService();

    IChangeDevice getChangeDevice();

    IMessageService getMessageService();
}
