/*
 * Alarm-settings entry for a Txb camera: opens AlarmTimeCheckActivity_ with the CameraInfo from
 * the fragment's context as a plain start, so the fragment gets no result back.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$9 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$9 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$9

    public final void onClick ( View view ) {
        AlarmTimeCheckActivity_.intent ( fragment.getContext () ).cameraInfo ( info ).start ();
    }
}
