/*
 * Shows a one-time tutorial overlay on an activity and remembers in default shared preferences
 * which activities and lists have already had theirs. Both showGuide variants first check
 * activityIsGuided, then dim the window with a full-screen layer added to the decor view. On that
 * layer they copy each target view to its window position and put a hint image beside it. They
 * then call setIsGuided, so the guide never returns for that activity class. swipeHelper keeps a
 * separate boolean per list key and opens the first row's swipe layout once after a delay.
 */
package com.seldeno.homeca.common.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentActivity;

import com.daimajia.swipe.SwipeLayout;
import com.ixtevan.sjkd.lsb.R;

public final class GuideHelper {

    /**
     * Side of the target view where the hint image goes; only one axis moves, so LEFT and RIGHT
     * keep the hint's top level with the view's top, and TOP and BOTTOM keep its left edge level
     * with the view's left edge.
     */
    public enum HelpPosition {
        LEFT, TOP, RIGHT, BOTTOM
    }

    /**
     * Returns true only when aClass matches, ignoring case, one of the pipe-separated names under
     * guide_activity; null or empty input returns false. After the first setIsGuided the stored
     * string starts with a pipe, so "|A|B" splits into an empty first entry that never matches a
     * non-empty aClass.
     */
    public static boolean activityIsGuided(Context mContext, String aClass) {

        if (mContext != null && aClass != null && !"".equalsIgnoreCase(aClass)) {
            boolean isGuided = false;
            String activitys = PreferenceManager.getDefaultSharedPreferences(mContext).getString("guide_activity",
                    "");
            String[] str = activitys.split("\\|");
            for (String st : str) {
                if (aClass.equalsIgnoreCase(st)) {
                    isGuided = true;
                    break;
                }
            }
            return isGuided;
        }
        return false;

    }

    /**
     * Appends a pipe and aClass and commits synchronously, so an immediate activityIsGuided call
     * sees it; duplicates are not checked, and a repeated name does not change the lookup result.
     */
    public static void setIsGuided(Context mContext, String aClass) {
        if (mContext != null && aClass != null && !"".equalsIgnoreCase(aClass)) {
            String activitys = PreferenceManager.getDefaultSharedPreferences(mContext).getString("guide_activity",
                    "");
            StringBuilder nonstr = new StringBuilder(activitys).append("|").append(aClass);
            PreferenceManager.getDefaultSharedPreferences(mContext).edit()
                    .putString("guide_activity", nonstr.toString()).commit();

        }
    }

    /**
     * viewIds, imageIds and positions are read in parallel by index, so the last two must be at
     * least as long as viewIds. Each id must resolve to a laid-out view, because a null view fails
     * and Bitmap.createBitmap rejects a zero width or height.
     */
    public static void showGuide(FragmentActivity activity, int[] viewIds, final int[] imageIds,
            HelpPosition[] positions, Point offset) {

        if (GuideHelper.activityIsGuided(activity, activity.getClass().getName())) {
            return;
        }
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        View guideLay = decorView.findViewWithTag("guideLay");
        if (guideLay != null) {
            decorView.removeView(guideLay);
        }
        final RelativeLayout overlay = new RelativeLayout(activity);
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(overlayParams);
        overlay.setBackgroundColor(activity.getResources().getColor(R.color.semitransparent));
        // Tapping anywhere on the dim layer removes it together with every snapshot and hint it
        // holds.
        overlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Remove the overlay
                decorView.removeView(overlay);
            }
        });

        decorView.addView(overlay);
        for (int i = 0; i < viewIds.length; i++) {
            View view = decorView.findViewById(viewIds[i]);
            int[] location = new int[2];
            // Window coordinates work directly as margins because the overlay fills the decor
            // view, so a child lands over the original view; offset shifts every snapshot and hint
            // by the same amount.
            view.getLocationInWindow(location);

            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            parm.leftMargin = location[0] + offset.x;
            parm.topMargin = location[1] + offset.y;

            // The bitmap is filled light gray before the view draws itself into it, so transparent
            // parts of the view show gray instead of the dim layer beneath.
            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.LTGRAY);
            view.draw(canvas);
            ImageView image = new ImageView(activity);
            image.setImageBitmap(bitmap);

            overlay.addView(image, parm);

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap2 = BitmapFactory.decodeResource(activity.getResources(), imageIds[i], options);
            ImageView image1 = new ImageView(activity);
            image1.setImageBitmap(bitmap2);
            parm = new RelativeLayout.LayoutParams(bitmap2.getWidth(), bitmap2.getHeight());

            parm.leftMargin = location[0] + offset.x;
            parm.topMargin = location[1] + offset.y;
            // Example: a view at (100, 200), 80 by 40, zero offset, with a 120 by 60 hint gives
            // hint margins (-20, 200) for LEFT, (100, 140) for TOP, (180, 200) for RIGHT and (100,
            // 240) for BOTTOM.
            switch (positions[i]) {
                case LEFT:
                    parm.leftMargin = parm.leftMargin - bitmap2.getWidth();
                    break;
                case TOP:
                    parm.topMargin = parm.topMargin - bitmap2.getHeight();
                    break;
                case RIGHT:
                    parm.leftMargin = parm.leftMargin + viewWidth;
                    break;
                case BOTTOM:
                    parm.topMargin = parm.topMargin + viewHeight;
                    break;
            }
            overlay.addView(image1, parm);
        }

        // The flag is stored as soon as the overlay is shown, not when it is tapped away, so
        // leaving without dismissing still counts as guided.
        GuideHelper.setIsGuided(activity, activity.getClass().getName());

    }

    /**
     * Same steps as the id-based variant, but the target views are passed in, so they need not be
     * found through the decor view.
     */
    public static void showGuide(final FragmentActivity activity, View[] views, final int[] imageIds,
            HelpPosition[] positions, Point offset) {

        if (GuideHelper.activityIsGuided(activity, activity.getClass().getName())) {
            return;
        }
        final FrameLayout decorView = (FrameLayout) activity.getWindow().getDecorView();
        View guideLay = decorView.findViewWithTag("guideLay");
        if (guideLay != null) {
            decorView.removeView(guideLay);
        }
        final RelativeLayout overlay = new RelativeLayout(activity);
        FrameLayout.LayoutParams overlayParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        overlay.setLayoutParams(overlayParams);
        overlay.setBackgroundColor(activity.getResources().getColor(R.color.semitransparent));
        overlay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Remove the overlay
                decorView.removeView(overlay);
            }
        });

        decorView.addView(overlay);
        for (int i = 0; i < views.length; i++) {
            View view = views[i];
            int[] location = new int[2];
            view.getLocationInWindow(location);

            int viewWidth = view.getWidth();
            int viewHeight = view.getHeight();
            Rect rect = new Rect();
            view.getGlobalVisibleRect(rect);
            RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(viewWidth, viewHeight);
            parm.leftMargin = location[0] + offset.x;
            parm.topMargin = location[1] + offset.y;

            Bitmap bitmap = Bitmap.createBitmap(viewWidth, viewHeight, Bitmap.Config.RGB_565);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawColor(Color.LTGRAY);
            view.draw(canvas);
            ImageView image = new ImageView(activity);
            image.setImageBitmap(bitmap);

            overlay.addView(image, parm);

            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap2 = BitmapFactory.decodeResource(activity.getResources(), imageIds[i], options);
            ImageView image1 = new ImageView(activity);
            image1.setImageBitmap(bitmap2);
            parm = new RelativeLayout.LayoutParams(bitmap2.getWidth(), bitmap2.getHeight());

            parm.leftMargin = location[0] + offset.x;
            parm.topMargin = location[1] + offset.y;
            switch (positions[i]) {
                case LEFT:
                    parm.leftMargin = parm.leftMargin - bitmap2.getWidth();
                    break;
                case TOP:
                    parm.topMargin = parm.topMargin - bitmap2.getHeight();
                    break;
                case RIGHT:
                    parm.leftMargin = parm.leftMargin + viewWidth;
                    break;
                case BOTTOM:
                    parm.topMargin = parm.topMargin + viewHeight;
                    break;
            }
            overlay.addView(image1, parm);
        }
        GuideHelper.setIsGuided(activity, activity.getClass().getName());

    }

    /**
     * Acts only for position 0. If the flag str + "_swipe" is unset, it posts an open of that
     * swipe layout two seconds later and commits the flag at once, so each key fires only once.
     * new Handler() binds to the calling thread's Looper, so the caller's thread must have one.
     */
    public static void swipeHelper(int position, final SwipeLayout swipeLayout, String str) {
        if (position != 0) {
            return;
        }

        final String key = str + "_swipe";
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(swipeLayout.getContext());
        if (!pref.getBoolean(key, false)) {
            Handler handler = new Handler();
            Runnable runnable = new Runnable() {
                public void run() {
                    swipeLayout.open();

                }
            };

            handler.postDelayed(runnable, 2 * 1000);
            pref.edit().putBoolean(key, true).commit();
        }
    }
}
