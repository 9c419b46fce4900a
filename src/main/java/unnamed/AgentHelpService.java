package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.seldeno.homeca.common.services.Agent;
import com.seldeno.homeca.common.services.IHelpService;

/** Help of an agent without its own: help exists only when the agent has a hotline. */
public class AgentHelpService implements IHelpService {
    protected Agent agent;
    protected String hotLine = "";

    @Override
    public void setAgent(Agent agent) {
        this.agent = agent;
    }

    @Override
    public boolean hasHelp(Context context) {
        return !TextUtils.isEmpty(getHotLine());
    }

    /** Opens the dialer on the hotline. */
    @Override
    public void doHelp(Context context) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + getHotLine()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public String getHotLine() {
        return hotLine;
    }
}
