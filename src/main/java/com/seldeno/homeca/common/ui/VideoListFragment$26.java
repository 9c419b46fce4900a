/*
 * Change-device entry for an ordinary camera, the same as the MicroClass one: ChangeDeviceActivity
 * opens with the camera in "CAMERAION" under request code 9, and a RESULT_OK for 9 reloads the
 * camera list.
 */
package com.seldeno.homeca.common.ui;

import android.content.Intent;
import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$26 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$26 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$26

    public final void onClick ( View view ) {
        Intent intent = new Intent ( fragment.getBaseActivity (), ChangeDeviceActivity . class );
        intent.putExtra ( "CAMERAION", info );
        fragment.startActivityForResult ( intent, 9 );
    }
}
