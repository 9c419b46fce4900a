/*
 * Record-search entry for an ordinary camera: startActivityFor with code 6 opens RecordActivity
 * directly, with no offline or password check, and a RESULT_OK from code 6 reloads the camera
 * list.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$17 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$17 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$17
    public final void onClick ( View view ) {//nút xem ghi hình
        fragment.startActivityFor ( 6, info );
    }
}// VideoListFragment$17
