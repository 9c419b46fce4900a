/*
 * Factory that Agent.getAgentFactory chooses for agent 1200; it swaps in HelpService1200 for help
 * and ChangeAndBindAgent for the web service, and keeps the other common defaults.
 */
package com.seldeno.homeca.common.services;

import unnamed.ChangeAndBindAgent;

public class AgentFactory1200 extends AgentFactoryCommon {

	@Override
	public IHelpService getHelpService() {
		IHelpService agentHelpService = new HelpService1200();
		agentHelpService.setAgent(mAgent);
		return agentHelpService;
	}

	@Override
	public IAgentWebService getAgentWebService() {
		IAgentWebService WebService = new ChangeAndBindAgent();
		WebService.setmAgent(mAgent);
		return WebService;

	}

}
