package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

/**
 * Share-settings entry for a MicroClass camera's grid: opens ShareSetActivity_ with the whole
 * CameraInfo as a plain start, so the fragment gets no result back and does not refresh
 * afterwards.
 */
final class VideoListFragment$11 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$11 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$11

    public final void onClick ( View view ) {
        ShareSetActivity_.intent ( fragment ).cameraInfo ( info ).start ();
    } //onClick
} //VideoListFragment$11
