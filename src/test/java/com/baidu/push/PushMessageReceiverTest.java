/*
 * Drives the push receiver as the push service would, against a test back end started before each
 * test, and checks both the notifications it posts and the screens their taps open. Each test
 * signs in a fresh account, so server state from earlier tests never matches it. Helpers register
 * cameras, deliver pass-through messages, replay a notification's pending intent and poll for the
 * started activity. The bind tests check the stored ids and the push state reported to the alarm
 * service.
 */
package com.baidu.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.bean.RemoteVideo;
import com.seldeno.homeca.common.services.GetuiClickService;
import com.seldeno.homeca.common.ui.AlarmListActivity_;
import com.seldeno.homeca.common.ui.RemoteImagePagerActivity;
import com.seldeno.homeca.common.ui.SmokeLogActivity_;
import com.seldeno.homeca.common.ui.SmokeRecordActivity_;
import com.seldeno.homeca.common.ui.VideoActivity_;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import homeca.server.CloudStandIn;
import homeca.server.TestBackEnd;
import unnamed.CloudService;
import unnamed.FileUtil;
import unnamed.ServerApi;

/** Push messages as the push service delivers them to the manifest receiver, and the clicks on their notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushMessageReceiverTest {
    /**
     * The counter is static so numbers keep rising across test instances in one run, and each test
     * gets a phone number not used before.
     */
    private static int next = 7000;
    private final Application app = RuntimeEnvironment.getApplication();
    private String phone;

    @Before
    public void signedIn() throws Exception {
        TestBackEnd.start();
        phone = "1381000" + (next++);
        // Creates the account on the back end, then makes it the app's current user; the stored
        // app id APP1 matches the AppId that custom() writes into every payload.
        TestBackEnd.test("account?usercelid=" + phone + "&password=abc12345");
        HomecaApplication.instance.getCurrentUser().setUsername(phone);
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("app_id", "APP1").commit();
    }

    private String camera(String id, String more) throws Exception {
        // Registers a device owned by the signed-in account; more appends extra query fields such
        // as a supported service.
        TestBackEnd.test("device?camerain=" + id + "&owner=" + phone + "&serverurl=127.0.0.1&equipadmin=admin" + more);
        return id;
    }

    /** Delivers a pass-through message; the notification it posts. */
    private Notification message(String title, String custom) throws Exception {
        Intent i = new Intent("com.baidu.android.pushservice.action.MESSAGE");
        // The JSON is assembled by hand, so custom must already be a valid JSON object and title
        // must need no escaping.
        i.putExtra("message_string", "{\"title\":\"" + title + "\",\"description\":\"at the door\",\"custom_content\":" + custom + "}");
        new PushMessageReceiver().onReceive(app, i);
        // Notifications from earlier calls in the same test stay in the list, so the last one is
        // taken as this call's; the result is null only when none has been posted in this test.
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        return shown.isEmpty() ? null : shown.get(shown.size() - 1);
    }

    /** Taps the notification (its pending broadcast reaches the receiver); the screen it opens, null if none in 3 s. */
    private Intent click(Notification n) throws Exception {
        // The content intent must be a broadcast, and its saved intent is handed straight to a new
        // receiver, as a real tap would deliver it.
        assertTrue(shadowOf(n.contentIntent).isBroadcast());
        new PushMessageReceiver().onReceive(app, shadowOf(n.contentIntent).getSavedIntent());
        return started();
    }

    private Intent started() throws Exception {
        // Polls for up to 60 rounds of 50 ms, about 3 s, and drains the main looper each round so
        // work posted to the main thread gets to run.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent s = shadowOf(app).getNextStartedActivity();
            if (s != null) {
                return s;
            }
            Thread.sleep(50);
        }
        return null;
    }

    private static String custom(String type, String more) {
        // more is appended inside the object, so it must begin with a comma.
        return "{\"MsgType\":\"" + type + "\",\"AppId\":\"APP1\"" + more + "}";
    }

    @Test
    public void alarmPushShowsANotificationWhoseClickOpensTheLiveView() throws Exception {
        String id = camera("AL" + phone, "");
        Notification n = message("Alarm", custom("AlarmNotification", ",\"CameraIn\":\"" + id + "\",\"UserName\":\"" + phone + "\""));
        assertEquals("Alarm", shadowOf(n).getContentTitle());
        assertEquals("at the door", shadowOf(n).getContentText());
        Intent opened = click(n);
        assertEquals(VideoActivity_.class.getName(), opened.getComponent().getClassName());
        // The tap must also switch the app's current camera to the alarmed one, not only open the
        // video screen.
        assertEquals(id, HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());
    }

    @Test
    public void clickOnTheOlderOfTwoAlarmsOpensItsOwnCamera() throws Exception {
        String a = camera("OA" + phone, "");
        String b = camera("OB" + phone, "");
        Notification older = message("Alarm A", custom("AlarmNotification", ",\"CameraIn\":\"" + a + "\",\"UserName\":\"" + phone + "\""));
        message("Alarm B", custom("AlarmNotification", ",\"CameraIn\":\"" + b + "\",\"UserName\":\"" + phone + "\""));
        // Each notification keeps its own camera: tapping the first one after a second was posted
        // still opens camera a.
        Intent opened = click(older);
        assertEquals(VideoActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(a, HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());
    }

    @Test
    public void txbAlarmOpensTheAlarmListUntilACameraIsBoundThenThatCamerasLiveView() throws Exception {
        String txb = camera("TX" + phone, "&supportservice=txb");
        String cam = camera("CB" + phone, "");
        String alarm = custom("AlarmNotification", ",\"CameraIn\":\"" + txb + "\",\"UserName\":\"" + phone + "\"");
        Intent opened = click(message("Gateway", alarm));
        // A camera offering the txb service, with no camera bound yet, opens its alarm list and
        // passes itself as the extra "CAMERAION".
        assertEquals(AlarmListActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(txb, ((CameraInfo) opened.getSerializableExtra("CAMERAION")).getCamerain());

        // Alarm service call 23 binds the ordinary camera to the txb device, after which the same
        // alarm opens the bound camera's live view instead.
        new ServerApi().callAlarmWebService(23, "{\"UserCelId\":\"" + phone + "\",\"CameraIn\":\"" + cam + "\",\"DevSn\":\"" + txb + "\",\"Enabled\":true}");
        opened = click(message("Gateway", alarm));
        assertEquals(VideoActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(cam, HomecaApplication.instance.getHM().getmCameraInfo().getCamerain());
    }

    @Test
    public void facePushClickOpensTheRemoteImage() throws Exception {
        Intent opened = click(message("Face", custom("FaceNotification", ",\"CameraIn\":\"F1\",\"UserName\":\"" + phone + "\",\"TyyFileId\":\"4711\"")));
        assertEquals(RemoteImagePagerActivity.class.getName(), opened.getComponent().getClassName());
        // TyyFileId comes through as the id of the single remote file in "MEDIAFILES".
        assertEquals(4711L, ((RemoteVideo) ((List<?>) opened.getSerializableExtra("MEDIAFILES")).get(0)).getId());
        assertEquals("F1", ((CameraInfo) opened.getSerializableExtra("CAMERAION")).getCamerain());
    }

    @Test
    public void facePushClickShowsItsImageFromTheCamerasCloud() throws Exception {
        FileUtil.init(app);
        CloudService.accessToken = "";
        String cam = "FC" + phone;
        // CloudStandIn.pay and seed prepare the camera's cloud and one face image, and the id read
        // from the reply's Data goes into the push.
        CloudStandIn.pay(phone, cam, 1);
        long id = new JSONObject(CloudStandIn.seed(phone, cam, "20240501083000.jpg", "face")).getJSONObject("Data").getLong("id");
        Intent opened = click(message("Face", custom("FaceNotification", ",\"CameraIn\":\"" + cam + "\",\"UserName\":\"" + phone + "\",\"TyyFileId\":\"" + id + "\"")));
        RemoteImagePagerActivity pager = Robolectric.buildActivity(RemoteImagePagerActivity.class, opened).setup().get();
        File saved = new File(((RemoteVideo) ((List<?>) opened.getSerializableExtra("MEDIAFILES")).get(0)).getLocalPath());
        // Polls for up to 100 rounds of 50 ms, about 5 s, until the pager has saved the image to
        // the local path named in the extra, then checks the image view shows it.
        for (int i = 0; i < 100 && !saved.exists(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue(saved.exists());
        assertTrue(((android.widget.ImageView) pager.findViewById(R.id.image)).getDrawable() != null);
    }

    @Test
    public void smokePushOpensTheLogOrWithACameraItsRecords() throws Exception {
        // With an empty CameraIn the smoke push opens the log, passing ProductId "12" as the int
        // extra productId.
        Intent opened = click(message("Smoke", custom("WlwNotification", ",\"CameraIn\":\"\",\"ProductId\":\"12\"")));
        assertEquals(SmokeLogActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(12, opened.getIntExtra("productId", 0));

        String id = camera("SM" + phone, "");
        // With a known camera the push opens that camera's records; the expected millisecond count
        // equals the UpdatedAt instant, so its Z offset must be honoured.
        opened = click(message("Smoke", custom("WlwNotification", ",\"CameraIn\":\"" + id + "\",\"ProductId\":\"12\",\"UpdatedAt\":\"2024-05-01T08:30:00.000Z\"")));
        assertEquals(SmokeRecordActivity_.class.getName(), opened.getComponent().getClassName());
        assertEquals(id, ((CameraInfo) opened.getSerializableExtra("cameraInfo")).getCamerain());
        assertEquals(1714552200000L, ((java.util.Date) opened.getSerializableExtra("date")).getTime());
    }

    @Test
    public void signInBoardAndUnknownPushesShowButTheirClickOpensNothing() throws Exception {
        // TrapNotify and an unknown type still post a notification with their title, but tapping
        // it starts no activity within the 3 s poll.
        for (String type : new String[] {"TrapNotify", "NoSuchType"}) {
            Notification n = message("Sign-in " + type, custom(type, ",\"CameraIn\":\"Q1\""));
            assertEquals("Sign-in " + type, shadowOf(n).getContentTitle());
            assertNull(click(n));
        }
    }

    @Test
    public void clicksOfAnotherAppOrOfAnUnknownCameraOpenNothing() throws Exception {
        String id = camera("OT" + phone, "");
        // A message whose AppId differs from the stored APP1 opens nothing, and neither does a
        // camera the account does not have.
        assertNull(click(message("Other", "{\"MsgType\":\"AlarmNotification\",\"AppId\":\"APP2\",\"CameraIn\":\"" + id + "\",\"UserName\":\"" + phone + "\"}")));
        assertNull(click(message("Gone", custom("AlarmNotification", ",\"CameraIn\":\"NONE" + phone + "\",\"UserName\":\"" + phone + "\""))));
    }

    @Test
    public void messageWithoutACameraShowsNoNotification() throws Exception {
        // Without CameraIn nothing is posted at all.
        assertNull(message("Bare", custom("AlarmNotification", "")));
    }

    private void bind(int error, String channel) throws Exception {
        Intent i = new Intent("com.baidu.android.pushservice.action.RECEIVE");
        i.putExtra("method", "method_bind");
        i.putExtra("error_msg", error);
        // Builds the bind reply: error_msg 0 marks success, and content is UTF-8 JSON whose
        // response_params carry the channel, user and app ids.
        i.putExtra("content", ("{\"response_params\":{\"channel_id\":\"" + channel + "\",\"user_id\":\"U9\",\"appid\":\"APP9\"}}")
                .getBytes(StandardCharsets.UTF_8));
        new PushMessageReceiver().onReceive(app, i);
    }

    /** The alarm service's push state (call 17) for this account and channel: 1 on, 0 off. */
    private int pushState(String channel) throws Exception {
        // The push state is read from the reply's Content field.
        JSONObject reply = new JSONObject(new ServerApi().callAlarmWebService(17, "{\"Account\":\"" + phone + "\",\"PushChannelId\":\"" + channel + "\"}"));
        return reply.getInt("Content");
    }

    @Test
    public void bindStoresTheIdsAndReportsPushOn() throws Exception {
        bind(0, "CH" + phone);
        assertEquals("CH" + phone, PreferenceManager.getDefaultSharedPreferences(app).getString("channel_id", ""));
        assertEquals("U9", PreferenceManager.getDefaultSharedPreferences(app).getString("user_id", ""));
        assertEquals("APP9", PreferenceManager.getDefaultSharedPreferences(app).getString("app_id", ""));
        // The report of push on reaches the server in the background, so the state is polled for
        // up to about 3 s before the final check.
        for (int i = 0; i < 60 && pushState("CH" + phone) == 0; i++) {
            Thread.sleep(50);
        }
        assertEquals(1, pushState("CH" + phone));
    }

    @Test
    public void failedBindStoresNothing() throws Exception {
        bind(1, "CX" + phone);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(app).getString("channel_id", ""));
        // Waits half a second so that any background report would have landed before checking the
        // state is still off.
        Thread.sleep(500);
        assertEquals(0, pushState("CX" + phone));
    }

    @Test
    public void newerReceiverHandsTheClickToTheClickService() throws Exception {
        // The newer receiver's notification starts GetuiClickService on tap instead of sending a
        // broadcast, and running that intent service by hand must open the remote image pager.
        new MyPushMessageReceiver().onMessage(app, "{\"title\":\"Face\",\"description\":\"d\",\"custom_content\":"
                + custom("FaceNotification", ",\"CameraIn\":\"F2\",\"UserName\":\"" + phone + "\",\"TyyFileId\":\"5\"") + "}", null);
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        Notification n = shown.get(shown.size() - 1);
        assertTrue(shadowOf(n.contentIntent).isService());
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(GetuiClickService.class.getName(), tap.getComponent().getClassName());
        Robolectric.buildIntentService(GetuiClickService.class, tap).create().handleIntent();
        assertEquals(RemoteImagePagerActivity.class.getName(), started().getComponent().getClassName());
    }
}
