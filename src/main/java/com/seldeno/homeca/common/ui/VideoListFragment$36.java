/*
 * Set-nickname entry: shows a VodDialogFragment with the nickname layout, and its buttons report
 * back to the fragment under request code 12.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.ixtevan.sjkd.lsb.R;

import unnamed.VodDialogFragment;

final class VideoListFragment$36 implements View.OnClickListener {
    final VideoListFragment fragment;
    VideoListFragment$36 ( VideoListFragment videoListFragment ) {
        fragment = videoListFragment;
    } //VideoListFragment$36

    public final void onClick ( View view ) {
        VodDialogFragment.Builder builder = VodDialogFragment.createBuilder ( fragment.getContext (), fragment.getFragmentManagerAuto () );
        // Target code 12 sends the positive button to onPositiveButtonClicked, which validates the
        // name and runs CameraModifyTask for the row at selectedPosition, so that row must still
        // be the open one.
        builder.setTargetFragment ( fragment, 12 );                        //cài đặt tên
        builder.setLayoutRes ( com.ixtevan.sjkd.lsb . R.layout.fragment_set_camera_nick_name );
        builder.setTitle ( com.ixtevan.sjkd.lsb . R.string.setnick );
        builder.setPositiveButtonText ( com.ixtevan.sjkd.lsb . R.string.done_action );
        builder.setNegativeButtonText ( com.ixtevan.sjkd.lsb . R.string.cancel_action );
        builder.show ();
    }
}
