// Stand-in for the cn.sharesdk.onekeyshare library (not served): only the members this app calls.
package cn.sharesdk.onekeyshare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * Collects the share content and hands it to the system share sheet.
 */
public class OnekeyShare {

	private String notificationTitle;
	private String title;
	private String titleUrl;
	private String text;

	/** No platform login is made here, so there is nothing to turn off. */
	public void disableSSOWhenAuthorize() {
	}

	/** The title is used as the title of the share sheet. */
	public void setNotification(int icon, String title) {
		notificationTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	/** The share sheet picks the target itself, so there is no platform to customize for. */
	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
	}

	/**
	 * Opens the share sheet with the title as subject and the text as body; the title link is
	 * added to the body when the text does not already hold it.
	 */
	public void show(Context context) {
		String body = text == null ? "" : text;
		if (titleUrl != null && !body.contains(titleUrl)) {
			body = body.length() == 0 ? titleUrl : body + "\n" + titleUrl;
		}
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_SUBJECT, title);
		send.putExtra(Intent.EXTRA_TEXT, body);
		Intent chooser = Intent.createChooser(send, notificationTitle);
		if (!(context instanceof Activity)) {
			chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(chooser);
	}
}
