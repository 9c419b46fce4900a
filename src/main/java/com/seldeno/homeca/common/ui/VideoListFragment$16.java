/*
 * Photo entry for an ordinary camera's grid: calls startActivityFor with code 7, which maps to
 * ImageActivity, so the offline and password checks that openCamera would apply are skipped.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$16 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$16 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$16

    public final void onClick ( View view ) // nút xem ảnh
    {
        fragment.startActivityFor ( 7, info );
    }
}
