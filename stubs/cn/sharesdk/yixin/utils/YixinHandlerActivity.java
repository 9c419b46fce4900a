// Stand-in for the cn.sharesdk.yixin.utils library (not served): only the members this app calls.
package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * The screen the other app opens to hand over a message. No such app is served here, so no
 * message arrives: the screen closes at once.
 */
public class YixinHandlerActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		finish();
	}

	public void onReceiveMessageFromYX(YXMessage msg) {
	}
}
