/*
 * Tap handler on a camera row's title. It records the camera as selectedCamera, which the password
 * dialogs read later, then routes by device kind.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.ixtevan.sjkd.lsb.HomecaApplication;

final class VideoListFragment$33 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$33 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$33

    public final void onClick ( View view ) {
        fragment.selectedCamera = info;
        // Qdb cameras open TrapInfoActivity_ with no date and skip openCamera, so none of its
        // online or password checks apply.
        if ( info.isQdb () ) {
            TrapInfoActivity_.intent ( fragment ).camerain ( info.getCamerain () ).start ();
            return;
        }
        if ( info.isMicroClass () ) {
            WeikeActivity_.intent ( fragment ).camerain ( info.getCamerain () ).start ();
        }
        else {
            // All other cameras go through openCamera with code 1, which ends in VideoActivity_ if
            // every check passes.
            HomecaApplication.instance.setHM ( info );
            fragment.openCamera ( info, 1);
        }
    }
}
