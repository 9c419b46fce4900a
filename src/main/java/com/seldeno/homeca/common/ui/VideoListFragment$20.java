/*
 * Share-settings entry for an ordinary camera's grid, with the same effect as the MicroClass one:
 * opens ShareSetActivity_ with the full CameraInfo as a plain start that returns no result.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$20 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    // cài dặt chia sẽ
    VideoListFragment$20 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$20

    public final void onClick ( View view ) {
        ShareSetActivity_.intent ( fragment ).cameraInfo ( info ).start ();
    }
}
