/*
 * Plays one video in an IjkVideoView. afterViews hides the replay and status views, shows the
 * loading box, attaches the player listeners and the control handlers, then passes the path to the
 * player, or shows an error when the path is empty. A task on the main looper refreshes the seek
 * bar and the current time every 500 ms. Every place that starts this task first removes it, so at
 * most one copy runs. The prepared listener starts playback, completion shows the replay box, an
 * error shows the error text, onPause pauses playback, and onDestroy stops it.
 */
package com.seldeno.homeca.common.ui;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ixtevan.sjkd.lsb.R;

import java.util.Locale;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.dync.ijkplayerlib.widget.media.IjkVideoView;
import org.dync.subtitleconverter.SubtitleView;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Plays one video (a local file or a URL, extra "videoPath"): play/pause, seek bar with current
 * and total time, replay at the end, full-screen switch.
 */
@EActivity
public class PlayActivity extends BaseActivity {

    String videoPath;

    IjkVideoView videoView;
    SubtitleView subtitleView;
    ImageView videoCover;
    TextView statusText;
    ImageView replayIcon;
    LinearLayout replayBox;
    TextView netTieIcon;
    LinearLayout netTieBox;
    TextView speedText;
    LinearLayout loadingBox;
    ImageView volumeIcon;
    TextView volumeText;
    LinearLayout volumeBox;
    ImageView brightnessIcon;
    TextView brightnessText;
    LinearLayout brightnessBox;
    TextView fastForwardText;
    TextView fastForwardTargetText;
    TextView fastForwardAllText;
    LinearLayout fastForwardBox;
    FrameLayout centerBox;
    ImageView playIcon;
    TextView currentTimeText;
    SeekBar seekBar;
    TextView totalTimeText;
    ImageView changeScreenIcon;
    LinearLayout bottomLayout;
    RelativeLayout videoViewLayout;
    LinearLayout videoBox;

    /**
     * Bound to the main looper, so the task updates views on the UI thread no matter where it is
     * posted from.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            showProgressTime();
            // The task reschedules itself and ends only when removeCallbacks is called.
            progressHandler.postDelayed(this, 500);
        }
    };

    @AfterViews
    void afterViews() {
        replayBox.setVisibility(View.GONE);
        statusText.setVisibility(View.GONE);
        loadingBox.setVisibility(View.VISIBLE);
        videoView.setOnPreparedListener(new IMediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(IMediaPlayer mp) {
                loadingBox.setVisibility(View.GONE);
                videoCover.setVisibility(View.GONE);
                // The seek bar works in milliseconds, the same unit as getCurrentPosition; a
                // negative duration becomes 0.
                seekBar.setMax(Math.max(0, videoView.getDuration()));
                totalTimeText.setText(formatTime(videoView.getDuration()));
                videoView.start();
                playIcon.setActivated(true);
                // Removing before posting keeps a second prepare or start from running two update
                // loops side by side.
                progressHandler.removeCallbacks(progressTask);
                progressHandler.post(progressTask);
            }
        });
        videoView.setOnCompletionListener(new IMediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(IMediaPlayer mp) {
                playIcon.setActivated(false);
                replayBox.setVisibility(View.VISIBLE);
                progressHandler.removeCallbacks(progressTask);
                // One last refresh after the loop stops shows the final position.
                showProgressTime();
            }
        });
        videoView.setOnErrorListener(new IMediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(IMediaPlayer mp, int what, int extra) {
                loadingBox.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.errPlayRecord);
                progressHandler.removeCallbacks(progressTask);
                // Returning true tells the player the error has been handled here.
                return true;
            }
        });
        playIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same icon toggles between pause and play, and its activated state tracks
                // whether the video is playing.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    playIcon.setActivated(false);
                } else {
                    replayBox.setVisibility(View.GONE);
                    videoView.start();
                    playIcon.setActivated(true);
                    progressHandler.removeCallbacks(progressTask);
                    progressHandler.post(progressTask);
                }
            }
        });
        replayBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                replayBox.setVisibility(View.GONE);
                // Rewinds to the start before playing again.
                videoView.seekTo(0);
                videoView.start();
                playIcon.setActivated(true);
                progressHandler.removeCallbacks(progressTask);
                progressHandler.post(progressTask);
            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Only drags by the user seek; the setProgress calls from the update loop also
                // fire this listener and must not seek.
                if (fromUser) {
                    videoView.seekTo(progress);
                    currentTimeText.setText(formatTime(progress));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
                // Updates are stopped while the user drags so the loop does not pull the thumb
                // back.
                progressHandler.removeCallbacks(progressTask);
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // The loop resumes only if the video is still playing; while paused, the thumb
                // stays where it was dropped.
                if (videoView.isPlaying()) {
                    progressHandler.post(progressTask);
                }
            }
        });
        changeScreenIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches to the opposite of the current orientation: landscape goes to portrait,
                // anything else goes to landscape.
                boolean landscape = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
                setRequestedOrientation(landscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
                        : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        });
        // With no path, the error is shown and no player listener ever fires, so the loading box
        // is hidden here.
        if (videoPath == null || videoPath.length() == 0) {
            loadingBox.setVisibility(View.GONE);
            statusText.setVisibility(View.VISIBLE);
            statusText.setText(R.string.errPlayRecord);
            return;
        }
        videoView.setVideoPath(videoPath);
    }

    private void showProgressTime() {
        int pos = videoView.getCurrentPosition();
        seekBar.setProgress(pos);
        currentTimeText.setText(formatTime(pos));
    }

    private static String formatTime(int ms) {
        // Example: 125400 ms becomes 125 s and then "02:05". Minutes are not wrapped at an hour,
        // so 3725 s gives "62:05", and a negative value gives "00:00".
        int s = Math.max(0, ms) / 1000;
        return String.format(Locale.getDefault(), "%02d:%02d", s / 60, s % 60);
    }

    @Override
    protected void onPause() {
        // Updates stop before the player is paused so that no tick runs while the screen is
        // paused.
        progressHandler.removeCallbacks(progressTask);
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            playIcon.setActivated(false);
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        progressHandler.removeCallbacks(progressTask);
        if (videoView != null) {
            // The player is stopped only after the update task is removed, so no tick reads the
            // position of a stopped player.
            videoView.stopPlayback();
        }
        super.onDestroy();
    }
}
