/*
 * Sign-in email entry in a Qdb camera's grid: opens SigninEmailListActivity_ for the camera's
 * camerain from the fragment's context, as a plain start, so no result ever reaches the fragment.
 */
package com.seldeno.homeca.common.ui;

import android.content.Context;
import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$4 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$4 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$4

    public final void onClick ( View view ) {
        Context context = fragment.getContext ();
        SigninEmailListActivity_.intent ( context ).camerain ( info.getCamerain () ).start ();
    }
}
