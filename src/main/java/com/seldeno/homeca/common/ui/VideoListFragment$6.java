/*
 * Pairing entry in a Txb camera's grid: opens TxbPdActivity_ with the full CameraInfo through the
 * host activity rather than the fragment, so nothing returns to this fragment.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$6 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$6 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$6
    public final  void onClick(View view)
    { //Ghép đôi
        TxbPdActivity_.intent(fragment.getActivity()).cameraInfo(info).start();
    }
}
