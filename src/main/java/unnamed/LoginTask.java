/*
 * Logs in on a background task, choosing one of six agent web service login calls by the loginType
 * string in params. The account and secret arrive under the keys "param1" and "param2", and the
 * call's reply string goes under "INFO". After the call, a non-empty session id on the
 * application's current user starts HomecaService. A reply of "8000" also sets RESULT to
 * NET_NOT_CONNECT.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.newtask.TaskResult;
import com.seldeno.homeca.common.services.IAgentWebService;
import com.valratix.quickform.helper.RegexHelper;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.util.Map;

public class LoginTask extends BaseTask {

	private String account;
	private String secret;
	private String loginType;

	public LoginTask(Context context, TaskManager taskContext,
			TaskListener taskCallback, Map<String, Object> params) {
		super(context, taskContext, taskCallback, params);
	}

	@Override
	protected final Bundle _doInBackground(final Map<String, Object> params) {
		if (NetworkUtil.isConnect(context)) {
			account = (String) params.get("param1");
			secret = (String) params.get("param2");
			loginType = (String) params.get("loginType");

			IAgentWebService ag = HomecaApplication.instance.getAgentFactory()
					.getAgentWebService();

			String result = null;
			// A loginType other than "0", "1", "2", "3", "20" or "4" makes no call and stores a
			// null INFO.
			if ("0".equals(loginType)) {
				result = ag.login0(account, secret);
			} else if ("1".equals(loginType)) {
				result = ag.login1(account);
			} else if ("2".equals(loginType)) {
				result = ag.login2(account);
			} else if ("3".equals(loginType)) {
				// mobile numbers are sent with a "K" prefix
				if (RegexHelper.matches(account, "(\\+\\d+)?1\\d{10}$")) {
					// This branch is reached when the account is "1" plus ten digits, optionally
					// preceded by "+" and further digits. The "K" is put in front of the whole
					// account, including any "+" part.
					result = ag.login3("K" + account, secret);
				} else {
					result = ag.login3(account, secret);
				}
			} else if ("20".equals(loginType)) {
				result = ag.login20(account, secret);
			} else if ("4".equals(loginType)) {
				result = ag.login4(account, secret);
			}

			bundle.putString("INFO", result);

			// starts the background update service once a session exists
			if (!android.text.TextUtils.isEmpty(HomecaApplication.instance.getCurrentUser().getSessionid())) {
				HomecaApplication.instance.startService(new android.content.Intent(HomecaApplication.instance, com.seldeno.homeca.common.ui.HomecaService.class));
			}
			// "8000" is reported as a network failure
			if ("8000".equals(result)) {
				bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
			}

		} else {
			bundle.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}

		return bundle;
	}

}
