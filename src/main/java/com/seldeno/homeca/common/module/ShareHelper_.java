/*
 * Subclass of ShareHelper that moves two calls onto threads. showCamera is posted to the main
 * thread, and getCameraInfo runs on a background executor. getInstance_ always builds a new
 * instance, and activity is taken from the context only when that context is a BaseActivity.
 */
package com.seldeno.homeca.common.module;

import android.content.Context;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.ui.BaseActivity;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;

public final class ShareHelper_
    extends ShareHelper
{

    private Context context_;

    private ShareHelper_(Context context) {
        context_ = context;
        init_();
    }

    public static ShareHelper_ getInstance_(Context context) {
        return new ShareHelper_(context);
    }

    private void init_() {
        // The root context is used only when it is a BaseActivity.
        if (context_ instanceof BaseActivity) {
            activity = ((BaseActivity) context_);
        }
    }

    /**
     * Switches context; if the new one is not a BaseActivity, activity keeps its previous value.
     */
    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @Override
    void showCamera(final CameraInfo ci) {
        // Posted with delay 0, so the call returns at once and the superclass body runs later on
        // the UI thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ShareHelper_.super.showCamera(ci);
            }

        }
        , 0);
    }

    @Override
    void getCameraInfo(final CameraInfo ci) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    ShareHelper_.super.getCameraInfo(ci);
                } catch (Throwable e) {
                    // A failure in the background body goes to the default uncaught-exception
                    // handler, so it is not lost silently.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

}
