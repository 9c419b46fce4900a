/*
 * Photo entry for transfer, agent-shared, demo or shared cameras: startActivityFor with code 7
 * opens ImageActivity without openCamera's offline or password checks.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$35 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$35 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$35

    public final void onClick ( View view ) {
        fragment.startActivityFor ( 7, info );
    }
}
