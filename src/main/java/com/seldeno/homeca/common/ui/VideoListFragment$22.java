/*
 * Txb-link entry in an ordinary camera's grid: opens TxbLinkListActivity_ with the whole
 * CameraInfo as a plain start, so the fragment receives no result and leaves its list unchanged.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$22 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$22 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$22

    public final void onClick ( View view ) { // ghép thiết bị
        TxbLinkListActivity_.intent ( fragment.getContext () ).cameraInfo ( info ).start ();
    }
}
