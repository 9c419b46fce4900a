/*
 * Wi-Fi setup entry: opens NewWifiSetActivity_ from the fragment's context with no camera
 * attached, so that screen gets nothing about the row that was tapped.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

final class VideoListFragment$21 implements View.OnClickListener {
    final VideoListFragment fragment;
    //cài đặt wifi
    VideoListFragment$21 ( VideoListFragment videoListFragment ) {
        fragment = videoListFragment;
    } //VideoListFragment$21

    public final void onClick ( View view ) {
        NewWifiSetActivity_.intent ( fragment.getContext () ).start ();
    }
}
