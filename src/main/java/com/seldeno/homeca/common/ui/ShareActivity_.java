/*
 * Before the base onCreate runs, the activity swaps in its own notifier, registers itself on it
 * and sets shareHelper from ShareHelper_. It then sets the wxentry layout. Each setContentView
 * override notifies the listeners, and onViewChanged runs afterViews, so afterViews runs again
 * after every content change, not only once.
 */
package com.seldeno.homeca.common.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.seldeno.homeca.common.module.ShareHelper_;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ShareActivity_
    extends ShareActivity
    implements HasViews, OnViewChangedListener
{

    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.wxentry);
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // shareHelper is set before super.onCreate, so the base onCreate can already use it.
        shareHelper = ShareHelper_.getInstance_(this);
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        afterViews();
    }

}
