/*
 * Shows a live P2P stream from the camera held in the application helper on a SurfaceView, and
 * offers photo and recording buttons. The stream control exists only while the surface exists: it
 * is created in surfaceCreated and released in surfaceDestroyed. initVideo is called from both
 * onResume and surfaceCreated, and the inited guard means the connection starts once, on whichever
 * call comes second. onPause stops recording and the stream and clears the guard for the next
 * resume. Recorder callbacks supply file names for video segments, and a toast confirms captures
 * saved to the photo directory.
 */
package com.seldeno.homeca.common.ui;

import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seldeno.homeca.common.bean.CameraInfo;
import unnamed.FileUtil;
import com.ixtevan.sjkd.lsb.HomecaApplication;
import com.ixtevan.sjkd.lsb.R;
import com.lorrania.camerastream.IP2PListener;
import com.lorrania.camerastream.IRecorderListener;
import com.lorrania.camerastream.IStreamControl;
import com.lorrania.camerastream.StreamControl;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.androidannotations.annotations.AfterInject;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.transactivity)
public class TransActivity extends BaseActivity implements
        SurfaceHolder.Callback, IP2PListener, IRecorderListener {

    @ViewById
    RelativeLayout frame;

    @ViewById
    RelativeLayout video;

    @ViewById
    LinearLayout controler;

    @ViewById
    TextView time;

    @ViewById
    TextView isRecording;

    /**
     * True while a stream start has been attempted in this resume cycle; onPause resets it.
     */
    boolean inited = false;

    @ViewById
    SurfaceView window;

    private IStreamControl m_iStreamControl = null;

    private CameraInfo cameraInfo = null;

    /**
     * The stream size passed to getControlInterface, separate from the 320x240 surface buffer set
     * in afterViews.
     */
    private int m_pWidth = 1280;
    private int m_pHeight = 720;

    @AfterViews
    void afterViews() {
        window.getHolder().addCallback(this);
        window.getHolder().setSizeFromLayout();
        // setFixedSize is called after setSizeFromLayout, so the fixed 320x240 buffer is the one
        // in effect.
        window.getHolder().setFixedSize(320, 240);

        getSupportActionBar().setTitle(cameraInfo.getCamerasn());
    }

    @AfterInject
    void afterInject() {
        cameraInfo = HomecaApplication.instance.getHM().getmCameraInfo();
    }

    @Override
    protected void onResume() {

        super.onResume();

        initVideo();
    }

    void initVideo() {
        // Needs both a live control and no earlier start; a return value of 0 from startP2P is
        // shown as success.
        if (m_iStreamControl != null && !inited) {
            inited = true;
            m_iStreamControl.setP2PListener(this);
            m_iStreamControl.setRecorderListener(this);
            int ret = m_iStreamControl.startP2P(
                    cameraInfo.getCameraserverurl(), 80,
                    cameraInfo.getRealCamerain(),
                    cameraInfo.getEquipadmin(), cameraInfo.getEquippass(), 60);

            if (ret == 0) {
                showToast(getString(R.string.trans_ok));
            } else {
                showToast(getString(R.string.trans_failed));
            }
        }
    }

    @Override
    protected void onPause() {
        // Recording is stopped before the stream, and the P2P listener is cleared so no state
        // toasts arrive after pausing.
        if (m_iStreamControl != null) {
            if (m_iStreamControl.isRecording()) {
                m_iStreamControl.stopRecord();
            }

            if (m_iStreamControl.isP2PRunning()) {
                m_iStreamControl.stopP2P();
            }

            m_iStreamControl.setP2PListener(null);
        }
        isRecording.setVisibility(View.GONE);

        inited = false;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {

        m_iStreamControl = StreamControl.getControlInterface(this,
                holder, m_pWidth, m_pHeight, true, false);

        // Type 0 overwrites a cached snapshot for this camera and shows no toast (see
        // onCaptureEnd).
        snap(0, "");

        initVideo();
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // This expects surfaceCreated to have run first; the field is set to null so initVideo and
        // record do nothing until a new surface exists.
        m_iStreamControl.release();
        m_iStreamControl = null;
    }

    @UiThread
    @Override
    public void onStageChanged(int stage, int state) {
        // A state of 0 is reported as connected; any other state is reported as disconnected.
        if (state == 0) {
            showToast(getString(R.string.trans_connected));
        } else {
            showToast(getString(R.string.trans_disconnect));
        }
    }

    @Click(R.id.takepic)
    void takePic() {
        snap(1, null);
    }

    @Click(R.id.record)
    void record() {
        if (m_iStreamControl != null) {
            if (m_iStreamControl.isRecording()) {
                m_iStreamControl.stopRecord();
                isRecording.setVisibility(View.GONE);
            } else {
                m_iStreamControl.startRecord(0);
                isRecording.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Type 0 deletes and rewrites the cache file, where a camerain of "12:34" becomes "12.34.jpg".
     * Type 1 builds "12.34_yyyyMMddHHmmss.jpg" in the photo directory unless a path is given. Any
     * other type passes desFile through unchanged.
     */
    void snap(int photoType, String desFile) {

        if (m_iStreamControl != null) {
            switch (photoType) {
                case 0:
                    desFile = FileUtil.cachePath + "/"
                            + cameraInfo.getCamerain().replace(":", ".")
                            + ".jpg";
                    FileUtil.deleteFile(desFile);
                    break;

                case 1:
                    if (desFile == null) {
                        Date now = new java.util.Date();
                        SimpleDateFormat format = new SimpleDateFormat(
                                "yyyyMMddHHmmss", Locale.CHINA);

                        desFile = FileUtil.photoDirPath
                                + "/"
                                + cameraInfo.getCamerain().replace(":", ".")
                                + "_" + format.format(now) + ".jpg";

                    }

                    break;
            }

            m_iStreamControl.takePicture(desFile);
        }
    }

    @Override
    public String onSegmentBegin() {
        Date now = new java.util.Date();
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss",
                Locale.CHINA);

        String desFile = FileUtil.videoDirPath + "/"
                + cameraInfo.getCamerain().replace(":", ".") + "_"
                + format.format(now);

        return desFile + ".mp4";
    }

    @Override
    public Object onSegmentPrivateData(String s) {
        return s;
    }

    @Override
    public void onSegmentEnd(long l, String s, Object o, boolean b) {

    }

    @Override
    public String onCaptureBegin(String s) {
        return s;
    }

    @Override
    public Object onCapturePrivateData(String s) {
        return s;
    }

    @Override
    public void onCaptureEnd(long l, String path, Object o) {
        // Only captures saved under the photo directory show a toast, so the silent cache snapshot
        // from surfaceCreated stays silent.
        if (path.indexOf(FileUtil.photoDirPath) >= 0) {
            showToast(R.string.take_photo_success);
        }
    }
}
