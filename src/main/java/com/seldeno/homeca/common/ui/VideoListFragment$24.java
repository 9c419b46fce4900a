/*
 * Listener for the active cloud-storage entry. Its onClick body is empty, so tapping that cell
 * changes nothing.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

final class VideoListFragment$24 implements View.OnClickListener {
    final VideoListFragment fragment;
    VideoListFragment$24 ( VideoListFragment videoListFragment ) {
        fragment = videoListFragment;
    } //VideoListFragment$24

    public final void onClick ( View view ) {
    }
}
