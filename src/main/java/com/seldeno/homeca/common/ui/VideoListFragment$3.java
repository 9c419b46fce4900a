/*
 * Sign-in push entry in a Qdb camera's grid: opens SigninPushAddActivity_ for the camera's
 * camerain from the fragment's context, as a plain start whose outcome the fragment never sees.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$3 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$3 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$3

    public final void onClick ( View view ) {
        SigninPushAddActivity_.intent ( fragment.getContext () ).camerain ( info.getCamerain () ).start ();
    }
}
