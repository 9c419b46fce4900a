/*
 * Long-press handler on a camera row. It runs QueryCameraCrmnoTask only when the fragment lists
 * PERSONAL cameras, and the fragment shows that task's OK result in a dialog with nick, number and
 * the returned INFO.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

import java.util.HashMap;
import java.util.Map;

import unnamed.QueryCameraCrmnoTask;

final class VideoListFragment$23 implements View.OnLongClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$23 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$23

    public final boolean onLongClick ( View view ) {
        if ( fragment.cameraType == CameraInfo.CameraType.PERSONAL ) {
            Map<String, Object> params = new HashMap<String, Object> ();
            params.put ( "cameraInfo", info );
            fragment.runTask ( QueryCameraCrmnoTask . class, params );
        }
        // Returning true consumes the long press, so the row's ordinary click handler does not
        // also fire, whatever the camera type.
        return true;
    }
}
