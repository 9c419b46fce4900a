/*
 * Quit-subscription entry, offered only to users of type "1" when the message service reports a
 * service: runs QuitSubscriptionTask through the fragment's task runner, passing the camera under
 * the "cameraInfo" key.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

import java.util.HashMap;
import java.util.Map;

import unnamed.QuitSubscriptionTask;

final class VideoListFragment$14 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$14 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$14

    public final void onClick ( View view ) {
        Map params = new HashMap ();
        params.put ( "cameraInfo", info );
        fragment.runTask ( QuitSubscriptionTask . class, params );
    } //onClick
} //VideoListFragment$14
