/*
 * Runs CheckinTask through TaskManager against the test back end, with the application's private
 * camera holder replaced by reflection with LiveCamera, a MediaFetchWrap that reports monitoring
 * and writes a fixed snapshot file. checkIn sets the current user and camera, starts the task with
 * a listener that keeps the result bundle, and idles until that bundle arrives. The tests then
 * read the attendance records and the uploaded file back from CloudStandIn. setUp has to run
 * before each checkIn so that the back end, FileUtil and the cloud token are ready.
 */
package com.seldeno.homeca.common.newtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.wlan.MediaFetchWrap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import homeca.server.CloudStandIn;
import homeca.server.TestBackEnd;
import unnamed.BaseTask;
import unnamed.CloudRecordFragmentTest;
import unnamed.CloudService;
import unnamed.FileUtil;
import unnamed.TaskListener;
import unnamed.TaskManager;

/** Check-in from live view: snapshot, upload to the cloud folder "Checkin", attendance record. */
@RunWith(RobolectricTestRunner.class)
public class CheckinTaskTest {

    /** The watched camera, monitoring; its snapshot is written at once (so the task's wait ends early). */
    static final class LiveCamera extends MediaFetchWrap {
        LiveCamera(CameraInfo c) {
            super(RuntimeEnvironment.getApplication(), c, null, null);
        }

        @Override
        public boolean isMonitoring() {
            return true;
        }

        @Override
        public void snap(String path) {
            // The task chooses the path; writing a known text lets the test later compare the
            // uploaded file byte for byte.
            try (FileOutputStream out = new FileOutputStream(path)) {
                out.write("snapshot of the hall".getBytes("UTF-8"));
            } catch (Exception e) {
                // A failed write fails the test here rather than surfacing later as a confusing
                // upload result.
                throw new IllegalStateException(e);
            }
            // Setting the interrupt flag makes the task's next sleep or wait on this thread throw
            // at once, which is how the snapshot wait ends early.
            Thread.currentThread().interrupt();
        }
    }

    @Before
    public void setUp() throws Exception {
        TestBackEnd.start();
        FileUtil.init(RuntimeEnvironment.getApplication());
        // Resetting the static token keeps a value left by another test from reaching this one.
        CloudService.accessToken = "";
    }

    private TaskResult checkIn(String user, String cloudAccount, String camerain) throws Exception {
        HomecaApplication.instance.getCurrentUser().setUsername(user);
        CameraInfo c = new CameraInfo();
        c.setCamerain(camerain);
        c.setCloudAcc(cloudAccount);
        java.lang.reflect.Field hm = HomecaApplication.class.getDeclaredField("hm");
        hm.setAccessible(true);
        hm.set(HomecaApplication.instance, new LiveCamera(c));
        final AtomicReference<Bundle> done = new AtomicReference<>();
        new TaskManager().runTask(CheckinTask.class, RuntimeEnvironment.getApplication(), new TaskListener() {
            public void onPreExecute(BaseTask task) {
            }

            public void onPostExecute(BaseTask task, Bundle result) {
                done.set(result);
            }

            public void onProgressUpdate(BaseTask task, Bundle result) {
            }

            public void onCancelled(BaseTask task, Bundle result) {
            }
        }, new HashMap<String, Object>(), true);
        // Waits at most 200 idles of 50 ms; if the task never reports, done stays null and the
        // next line fails with a NullPointerException.
        for (int i = 0; i < 200 && done.get() == null; i++) {
            CloudRecordFragmentTest.idle(50);
        }
        // The task reports its outcome as a TaskResult stored under "RESULT".
        return (TaskResult) done.get().getSerializable("RESULT");
    }

    @Test
    public void snapshotIsUploadedAndTheAttendanceRecorded() throws Exception {
        assertEquals(TaskResult.OK, checkIn("13400000001", "13400000001", "HALL:1"));
        String records = CloudStandIn.get("/checkin/records");
        assertTrue(records, records.contains("\"UserID\":\"13400000001\""));
        assertTrue(records, records.contains("\"CameraIN\":\"HALL:1\""));
        // With (?s) the dot also matches line breaks, so the whole record text collapses to the
        // captured FileName value; without a FileName the string is left unchanged and the next
        // line fails.
        String url = records.replaceAll("(?s).*\"FileName\":\"([^\"]+)\".*", "$1");
        // Only the path from "/cloud/" on is asked for, so the host in the stored URL does not
        // matter.
        assertEquals("snapshot of the hall", CloudStandIn.get(url.substring(url.indexOf("/cloud/"))));
    }

    @Test
    public void aRefusedAttendanceRecordFailsTheCheckIn() throws Exception {
        // With an empty user name the records endpoint refuses the record, so the task must end
        // FAILED and store nothing for HALL:2.
        assertEquals(TaskResult.FAILED, checkIn("", "13400000002", "HALL:2"));
        assertTrue(!CloudStandIn.get("/checkin/records").contains("HALL:2"));
    }
}
