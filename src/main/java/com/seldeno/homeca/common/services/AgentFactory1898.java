/*
 * Factory for agent 1898; only the web service differs from the common defaults, and it uses
 * ChangeAndBindAgent.
 */
package com.seldeno.homeca.common.services;

import unnamed.ChangeAndBindAgent;

public class AgentFactory1898 extends  AgentFactoryCommon {

	@Override
	public IAgentWebService getAgentWebService() {
		IAgentWebService WebService = new ChangeAndBindAgent();
		WebService.setmAgent(mAgent);
		return WebService;

	}
}
