/*
 * Delete entry in a Qdb camera's grid: opens UnBindActivity_ for the camerain with request code 3,
 * and the fragment reloads its camera list when that returns RESULT_OK.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$5 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$5 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$5

    public final void onClick ( View view ) {
        UnBindActivity_.intent ( fragment ).camerain ( info.getCamerain () ).startForResult ( 3 );
        // 提示删除
    }
}
