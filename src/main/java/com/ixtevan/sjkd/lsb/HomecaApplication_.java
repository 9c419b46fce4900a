/*
 * Registers itself as the static instance and initializes QuickFormHelper before the base onCreate
 * starts the image loader.
 */
package com.ixtevan.sjkd.lsb;

import com.valratix.quickform.lib.QuickFormHelper;

public final class HomecaApplication_
    extends HomecaApplication
{

    public static HomecaApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        instance = this;
        QuickFormHelper.init();
        super.onCreate();
    }
}
