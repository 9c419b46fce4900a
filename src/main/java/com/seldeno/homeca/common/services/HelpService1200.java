/*
 * Help-service variant that sets its own hot line and opens its own help screen instead of the
 * inherited behavior. The screen has two buttons: confirm places a phone call and then closes the
 * screen, and cancel only closes it. The number dialled comes from whichever help service the
 * application's current agent factory supplies, not necessarily this instance.
 */
package com.seldeno.homeca.common.services;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.seldeno.homeca.common.ui.BaseActivity;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;

import unnamed.AgentHelpService;

public final class HelpService1200 extends AgentHelpService {
    /**
     * 使用自己当前的客服电话
     */
    public HelpService1200() {
        super();
        hotLine = "8001234567";
    }

    @Override
    public final void doHelp(Context context) {
        Intent intent = new Intent(context, HelpActivity.class);
        context.startActivity(intent);
    }

    public static class HelpActivity extends BaseActivity implements View.OnClickListener {

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.help);
            this.getSupportActionBar().setTitle(this.getString(R.string.onlinehelp));
            this.findViewById(R.id.btok).setOnClickListener(this);
            this.findViewById(R.id.btcancel).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btok:
                    // ACTION_CALL dials at once instead of opening the dialer, which Android
                    // permits only when the app holds the CALL_PHONE permission.
                    Intent phoneIntent = new Intent(android.content.Intent.ACTION_CALL, Uri.parse("tel:"
                            + HomecaApplication.instance.getAgentFactory().getHelpService().getHotLine()));
                    startActivity(phoneIntent);
                    // falls through to finish the activity after the call
                case R.id.btcancel:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }
}
