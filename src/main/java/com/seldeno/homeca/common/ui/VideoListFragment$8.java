/*
 * Message entry for a Txb camera: startActivityFor with code 4 opens AlarmListActivity_ directly,
 * bypassing openCamera, so the shared-camera refusal for code 4 does not apply here.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$8 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$8 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$8

    public final void onClick ( View view ) {
        fragment.startActivityFor ( 4, info );
        // nút xem tin nhắn
    }
}
