/*
 * Drives WXEntryActivity through Robolectric with intents shaped like WeChat callbacks, keyed by
 * the "_wxapi_command_type" extra, and checks which screen it starts, what it toasts and that it
 * finishes. open gives a bare intent its component, builds the activity and drains the main
 * looper. nextStarted then polls the application's started-activity queue, which covers a start
 * that happens after open has returned. The first test relies on the camera that the share link
 * leaves in HomecaApplication.
 */
package com.ixtevan.sjkd.lsb.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.ui.MainActivity_;
import com.seldeno.homeca.common.ui.ShareTest;
import com.seldeno.homeca.common.ui.VideoActivity_;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** WeChat calling back into the app: a shared link, a "get message" request, an answer. */
@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

    private static WXEntryActivity open(Intent fromWeChat) {
        // The test intents carry only extras, so the component has to be set here for
        // buildActivity to launch WXEntryActivity with them.
        fromWeChat.setClass(RuntimeEnvironment.getApplication(), WXEntryActivity.class);
        WXEntryActivity a = Robolectric.buildActivity(WXEntryActivity.class, fromWeChat).setup().get();
        // Runs whatever the activity posted to the main looper, so toasts and finishing are in
        // place before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    private static Intent nextStarted() throws InterruptedException {
        // 200 rounds of 50 ms give the start about ten seconds before the test fails.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Each call takes the entry off the queue, so the second lookup in the first test sees
            // the MainActivity_ start rather than the earlier VideoActivity_ one.
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("no activity started");
    }

    @Test
    public void showMessageRequestOpensItsShareLinkAndGetMessageOpensTheMainScreen() throws Exception {
        // Command type 4 with an extInfo link for camera WXCAM1, stamped with the current time.
        WXEntryActivity show = open(new Intent().putExtra("_wxapi_command_type", 4)
                .putExtra("_wxappextendobject_extInfo", ShareTest.link("WXCAM1", System.currentTimeMillis())));
        assertEquals(VideoActivity_.class.getName(), nextStarted().getComponent().getClassName());
        // The link's camera number has to reach the application's shared holder, where the video
        // screen reads it.
        assertEquals("WXCAM1", HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());
        assertTrue(show.isFinishing());

        // Command type 3 carries no other extras and should lead to the main screen.
        WXEntryActivity get = open(new Intent().putExtra("_wxapi_command_type", 3));
        assertEquals(MainActivity_.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(get.isFinishing());
    }

    @Test
    public void answerShowsItsCodeAndCloses() {
        // Type 2 is an answer; errcode -2 must come out as the errcode_cancel text in a toast.
        WXEntryActivity a = open(new Intent().putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", -2));
        assertEquals(a.getString(R.string.errcode_cancel), ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }
}
