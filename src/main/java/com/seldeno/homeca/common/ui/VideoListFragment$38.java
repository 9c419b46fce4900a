/*
 * Dkb link-list entry: opens DkbLinkListActivity_ with the camerain as devSn under request code
 * 18. onActivityResult has no case for 18, so any result only redraws the list.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

final class VideoListFragment$38 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$38 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$38

    public final void onClick ( View view ) { // dkb  quần lý liên lạc
        DkbLinkListActivity_.intent ( fragment ).devSn ( info.getCamerain () ).startForResult ( 18 );
    }
}
