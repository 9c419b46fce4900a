/*
 * Entry in a Dkb camera's grid with the same routing as the Qdb one. Cameras with isQdb true open
 * TrapInfoActivity_ dated one day back; others open DkbActivity_ for their camerain.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

import java.util.Calendar;
import java.util.Date;

final class VideoListFragment$37 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$37 ( VideoListFragment videoListFragment, CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$37

    public final void onClick ( View view ) {
        if ( info.isQdb () ) {
            Calendar calendar = Calendar.getInstance ();
            calendar.setTime ( new Date () );
            // Subtracting one day keeps the time of day; near a month boundary Calendar moves into
            // the previous month, for example from the first to the last day.
            calendar.add ( Calendar.DATE, -1 );
            TrapInfoActivity_.intent ( fragment ).camerain ( info.getCamerain () ).date ( calendar.getTime () ).start ();
        }
        else {
            DkbActivity_.intent ( fragment ).camerain ( info.getCamerain () ).start ();
        }
    } //onClick
} //VideoListFragment$37
