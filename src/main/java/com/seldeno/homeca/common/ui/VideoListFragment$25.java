/*
 * Listener for the ordered or inactive cloud-record entry. onClick does nothing, so tapping the
 * cell has no effect.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

final class VideoListFragment$25 implements View.OnClickListener {
    final VideoListFragment fragment;
    VideoListFragment$25 ( VideoListFragment videoListFragment ) {
        fragment = videoListFragment;
    } //VideoListFragment$25

    public final void onClick ( View view ) {
    }
}
