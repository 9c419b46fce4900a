package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

/**
 * Change-device entry for a MicroClass camera: opens ChangeDeviceActivity with the camera under
 * the "CAMERAION" extra and request code 9. A RESULT_OK for code 9 makes the fragment reload its
 * list from the server.
 */
final class VideoListFragment$13 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$13 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$13

    public final void onClick ( View view ) {
        Intent intent = new Intent ( fragment.getBaseActivity (), ChangeDeviceActivity . class );
        intent.putExtra ( "CAMERAION", info );
        fragment.startActivityForResult ( intent, 9 );
    } //onClick
} //VideoListFragment$13
