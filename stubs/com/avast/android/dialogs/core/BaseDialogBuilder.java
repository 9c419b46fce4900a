// Stand-in for the android-styled-dialogs library (not served): only the members this app calls.
package com.avast.android.dialogs.core;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Collects the arguments of a dialog and shows it on a fragment manager. The request code goes
 * with the target fragment when one is set, otherwise into the arguments.
 */
public abstract class BaseDialogBuilder<T extends BaseDialogBuilder<T>> {
    public final static String ARG_REQUEST_CODE = "request_code";
    public final static String DEFAULT_TAG = "simple_dialog";
    public final static int DEFAULT_REQUEST_CODE = -42;

    protected final Context mContext;
    protected final FragmentManager mFragmentManager;
    protected final Class<? extends BaseDialogFragment> mClass;

    private Fragment mTargetFragment;
    private boolean mCancelable = true;
    private int mRequestCode = DEFAULT_REQUEST_CODE;

    public BaseDialogBuilder(Context context, FragmentManager fragmentManager, Class<? extends BaseDialogFragment> clazz) {
        mContext = context.getApplicationContext();
        mFragmentManager = fragmentManager;
        mClass = clazz;
    }

    protected abstract T self();

    protected abstract Bundle prepareArguments();

    public T setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        return self();
    }

    public T setTargetFragment(Fragment fragment, int requestCode) {
        mTargetFragment = fragment;
        mRequestCode = requestCode;
        return self();
    }

    public T setRequestCode(int requestCode) {
        mRequestCode = requestCode;
        return self();
    }

    public DialogFragment show() {
        final Bundle args = prepareArguments();
        final BaseDialogFragment fragment = (BaseDialogFragment) Fragment.instantiate(mContext, mClass.getName(), args);
        if (mTargetFragment != null) {
            fragment.setTargetFragment(mTargetFragment, mRequestCode);
        } else {
            args.putInt(ARG_REQUEST_CODE, mRequestCode);
        }
        fragment.setCancelable(mCancelable);
        fragment.show(mFragmentManager, DEFAULT_TAG);
        return fragment;
    }
}
