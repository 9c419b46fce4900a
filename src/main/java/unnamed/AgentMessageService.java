/*
 * Default message service: it stores the agent but reports no service, and quitting a subscription
 * does nothing. AgentMessageService1571 overrides both.
 */
package unnamed;

import android.content.Context;

import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.IMessageService;

/** Subscription messages of an agent that offers none. */
public class AgentMessageService implements IMessageService {
    protected Agent agent;

    @Override
    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    @Override
    public boolean hasService() {
        return false;
    }

    @Override
    public void quitSubscription(Context context, String crmno) {
    }
}
