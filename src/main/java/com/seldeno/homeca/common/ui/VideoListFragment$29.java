/*
 * Hardware-update entry, appended to the grid when the camera's isUpdate is true: opens
 * UpdateActivity_ with the camera as a plain start, so no result returns to the fragment.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$29 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$29 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$29

    public final void onClick ( View view ) {
        UpdateActivity_.intent ( fragment.getContext () ).cameraInfo ( info ).start (); // cập nhật
    }
}
