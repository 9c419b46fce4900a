/*
 * Message entry for an ordinary camera: goes through openCamera with code 4, so share-config,
 * offline, shared-camera and password checks run before AlarmListActivity_ opens.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$18 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$18 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$18

    public final void onClick ( View view ) {
        fragment.openCamera ( info, 4);
    }
}
