/*
 * Appends the current user's session id, username, URL-encoded password and agent id to the "url"
 * argument and issues an HTTP GET. A null response sets SECURITYLOGIN_FAILED, and being offline
 * sets NET_NOT_CONNECT.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.seldeno.homeca.common.bean.User;
import com.seldeno.homeca.common.newtask.TaskResult;
import com.ixtevan.sjkd.lsb.HomecaApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 带上当前用户的会话信息请求安全登录地址
 *
 */
public class SecurityLoginTask extends BaseTask {
	private String url;

	public SecurityLoginTask(Context context, TaskManager manager,
			TaskListener l, Map<String, Object> args) {
		super(context, manager, l, args);
	}

	@Override
	protected final Bundle _doInBackground(Map<String, Object> args) {
		if (NetworkUtil.isConnect(this.context)) {
			url  = (String) args.get("url");
			try {
				User user = HomecaApplication.instance.getCurrentUser();
				// The url argument must already contain a query string, since parameters are
				// appended starting with '&'. Only the password is URL-encoded, and a null
				// password becomes empty.
				url = url
						+ "&session="
						+ user.getSessionid()
						+ "&userid="
						+ user.getUsername()
						+ "&pwd="
						+ URLEncoder.encode(user.getPassword() == null ? "" : user
								.getPassword(), "utf-8") + "&agentid="
								+ user.getAgentid();

				String strXML = HttpUtil.httpGet(
						url, null);
				
				// A non-null response leaves RESULT unset, and the response body is not stored in
				// the bundle.
				if (strXML == null) {
					result.putSerializable("RESULT", TaskResult.SECURITYLOGIN_FAILED);
					return result;
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				result.putSerializable("RESULT", TaskResult.SECURITYLOGIN_FAILED);
			}
		} else {
			result.putSerializable("RESULT", TaskResult.NET_NOT_CONNECT);
		}

		return result;
	}

}
