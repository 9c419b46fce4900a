/*
 * Function-grid entry shown for Qdb cameras. A Qdb camera opens TrapInfoActivity_ for its camerain
 * with a date one day back; any other camera opens DkbActivity_.
 */
package com.seldeno.homeca.common.ui;

import android.view.View;

import com.seldeno.homeca.common.bean.CameraInfo;

import java.util.Calendar;
import java.util.Date;

final class VideoListFragment$2 implements View.OnClickListener {
    final VideoListFragment fragment;
    final CameraInfo info;
    VideoListFragment$2 ( VideoListFragment videoListFragment,  CameraInfo CameraInfo ) {
        fragment = videoListFragment;
        info = CameraInfo;
    } //VideoListFragment$2

    public final void onClick ( View view ) {
        if ( info.isQdb () ) {
            Calendar calendar = Calendar.getInstance ();
            calendar.setTime ( new Date () );
            // Calendar.add rolls across month and year ends and keeps the time of day, so a tap
            // just after midnight on the first of a month passes the last day of the previous
            // month.
            calendar.add ( Calendar.DATE, ( -1 ) );
            TrapInfoActivity_.intent ( fragment ).camerain ( info.getCamerain () ).date ( calendar.getTime () ).start ();
        }
        else {
            DkbActivity_.intent ( fragment ).camerain ( info.getCamerain () ).start ();
        }
    } //onClick
} //VideoListFragment$2
