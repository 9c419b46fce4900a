package unnamed;

import android.content.Context;

import com.seldeno.homeca.common.bean.User;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.HashMap;
import java.util.Map;

/**
 * Subscription messages of agent 1571: a device's subscription (its order number from 01R32) can
 * be quit, by a write of 01W25 to the agent's own service.
 */
public class AgentMessageService1571 extends AgentMessageService {
    protected String quitSubscriptionCode = "01W25";

    /** The request body: the order number and its user. */
    static final class QuitSubscriptionParam {
        final String agentid;
        final String usercelid;
        final String crmno;

        QuitSubscriptionParam(String agentid, String usercelid, String crmno) {
            this.agentid = agentid;
            this.usercelid = usercelid;
            this.crmno = crmno;
        }
    }

    @Override
    public boolean hasService() {
        return true;
    }

    /** Runs on the caller's (background) thread; the answer is not read. */
    @Override
    public void quitSubscription(Context context, String crmno) {
        User user = HomecaApplication.instance.getCurrentUser();
        AgentWebService webService = new BindOnlyAgent();
        webService.setmAgent(agent);
        Map<String, Object> rpc = new HashMap<String, Object>();
        rpc.put("xtlb", webService.systemType);
        rpc.put("jkxlh", webService.serialKey);
        rpc.put("jkid", quitSubscriptionCode);
        rpc.put("WriteXmlDoc", XmlWrapper.wrapWriteCondition(new QuitSubscriptionParam(agent.getmAgentId(), user.getUsername(), crmno)));
        HttpUtil.callWebService(agent.getmAgnetUrl(), webService.namespace, "WriteWebService", rpc);
    }
}
