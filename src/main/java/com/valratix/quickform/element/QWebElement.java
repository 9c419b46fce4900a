/*
 * A label-style form element holding a URL and an open mode. When acted on, it starts QWebActivity
 * with itself attached under the "element" extra, and it always reports the disclosure-indicator
 * accessory.
 */
package com.valratix.quickform.element;

import android.app.Activity;
import android.content.Intent;

import com.valratix.quickform.activity.QWebActivity;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.model.WebOpenType;
import com.valratix.quickform.ui.QViewItem;

public class QWebElement extends QLabelElement {

	private String url;
	private WebOpenType webOpentype;

	public QWebElement(String title, String url, WebOpenType webOpentype) {
		setTitle(title);
		this.url = url;
		this.webOpentype = webOpentype;
	}		

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public WebOpenType getWebOpentype() {
		return webOpentype;
	}

	public void setWebOpentype(WebOpenType webOpentype) {
		this.webOpentype = webOpentype;
	}

	public void performAction(QViewItem view){
        Intent intent = new Intent(view.getContext(), QWebActivity.class);
        // The view's context must be an Activity, or the cast on the next line throws
        // ClassCastException.
        intent.putExtra("element", this);
        ((Activity)view.getContext()).startActivity(intent);
    }
	 
	@Override
	public QAccessoryType getRealAccessoryType() {
		return QAccessoryType.AccessoryDisclosureIndicator;
	}
}
