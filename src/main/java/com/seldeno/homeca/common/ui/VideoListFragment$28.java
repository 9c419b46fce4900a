/*
 * Delete entry for an ordinary camera when the user type is not "1": UnBindActivity_ opens for the
 * camera's camerain with request code 3, and its RESULT_OK makes the fragment reload the list.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$28 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$28 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$28

    public final void onClick ( View view ) {
        UnBindActivity_.intent ( fragment ).camerain ( info.getCamerain () ).startForResult ( 3 );
        // xóa thiet bij
    }
}
