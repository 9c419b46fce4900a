/*
 * Turns a numeric choice held by the form into display text by looking up the string resource
 * opencloudT plus that number, e.g. 2 gives opencloudT2, the same title the choice list shows.
 * evaluate parses nothing and always returns null.
 */
package com.seldeno.homeca.common.ui;

import android.annotation.SuppressLint;

import com.valratix.quickform.helper.IQValueWrapper;
import com.ixtevan.sjkd.lsb.HomecaApplication_;

class OpenCloudValueWrapper implements IQValueWrapper {
    NewOpenCloudActivity activity;

    OpenCloudValueWrapper(NewOpenCloudActivity activity) {
        this.activity = activity;
    }

    @Override
    public Object evaluate(String value) {
        return null;
    }

    @SuppressLint("StringFormatInvalid")
    @Override
    public String describe(Object value) {
        Integer index = (Integer) value;
        return  activity.getString(activity.getResources().getIdentifier(
                "opencloudT" + index,
                "string",
                HomecaApplication_.getInstance().getPackageName()));
    }
}
