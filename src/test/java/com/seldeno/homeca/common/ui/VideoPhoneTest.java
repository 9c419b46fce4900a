package com.seldeno.homeca.common.ui;

import static com.seldeno.homeca.common.ui.FamilyScreens.*;
import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.HomecaApplication_;
import com.ixtevan.sjkd.lsb.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import homeca.server.TestBackEnd;

@RunWith(RobolectricTestRunner.class)
public class VideoPhoneTest {

    @Test
    public void listShowsTheAccountsBoundVideoPhones() throws Exception {
        String account = signIn();
        TestBackEnd.test("account?usercelid=" + account + "&password=abc12345&agentid=5000");
        HomecaApplication_.getInstance().getUser_2().setAgentid("5000");
        HomecaApplication_.getInstance().getAgentFactory().getAgentWebService().fishBind(account, "abc12345", "NEMO1", "Living room");
        XiaoyuListActivity_ a = Robolectric.buildActivity(XiaoyuListActivity_.class).setup().get();
        ListView list = a.findViewById(R.id.listview);
        until(() -> rows(list) == 1);
        TextView label = list.getAdapter().getView(list.getHeaderViewsCount(), null, list).findViewById(R.id.label);
        assertEquals("Living room", label.getText().toString());
    }
}
