/*
 * Declares the version screen's list view and the form root and helper that fill it;
 * VersionActivity_ populates the root, binds listView and initialises the helper.
 */
package com.seldeno.homeca.common.ui;

import android.widget.ListView;

import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QuickFormHelper;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import com.seldeno.homeca.common.module.QRootElementCreator;

/**
 * Version information screen.
 */
@EActivity(R.layout.simple_listview)
public class VersionActivity extends BaseActivity {

    @ViewById
    ListView listView;

    QRootElement settingRoot = QRootElementCreator.createSettingRoot();
    QuickFormHelper quickFormHelper = new QuickFormHelper();


}
