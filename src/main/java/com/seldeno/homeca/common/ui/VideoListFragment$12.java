/*
 * Toggles which camera row has its function grid expanded. The adapter shows the grid only for the
 * row whose index equals selectedPosition, so changing that field and redrawing is all it takes.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.ixtevan.sjkd.lsb.HomecaApplication;

final class VideoListFragment$12 implements View.OnClickListener {
    final int position;
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$12 ( VideoListFragment videoListFragment, CameraInfo CameraInfo, int position ) {
        fragment = videoListFragment;
        info = CameraInfo;
        this.position = position;
    } //VideoListFragment$12

    public final void onClick ( View view ) {
        fragment.selectedCamera = info;
        // Reset so that a grid opened now shows only the first five entries plus the More cell.
        fragment.showMoreFunctions = false;
        if ( fragment.selectedPosition == position ) {                 // collapse the open item
            fragment.selectedPosition = -1;
        } else                                                         // open this item
        {
            HomecaApplication.instance.setHM ( info );
            fragment.selectedPosition = position;
        }
        // Redraw every row so the previously open row collapses and this one rebuilds its grid.
        fragment.cameraAdapter.notifyDataSetChanged ();
    } //onClick
} //VideoListFragment$12
