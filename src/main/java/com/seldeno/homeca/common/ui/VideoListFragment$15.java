/*
 * Delete entry for a MicroClass camera, offered only when the user type is not "1": opens
 * UnBindActivity_ for the camera's camerain with request code 3, and a RESULT_OK then reloads the
 * fragment's camera list.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$15 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$15 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$15

    public final void onClick ( View view ) {                                                     //xóa thiết bị khỏi  tài khoản của mình .
        UnBindActivity_.intent ( fragment ).camerain ( info.getCamerain () ).startForResult ( 3 );
    } //onClick
} //VideoListFragment$15
