/*
 * Paired-list entry for a Txb camera: TxbListActivity_ is started from the host activity with the
 * CameraInfo, as a plain start that gives the fragment no result to act on.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$7 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$7 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$7

    public final void onClick ( View view ) {
        TxbListActivity_.intent ( fragment.getActivity () ).cameraInfo ( info ).start ();
    }
}
