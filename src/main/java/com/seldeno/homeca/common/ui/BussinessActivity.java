/*
 * Activity holding a settings root from QRootElementCreator.createSettingRoot and a new
 * QuickFormHelper, with the list view injected by id from the simple_listview layout.
 */
package com.seldeno.homeca.common.ui;

import android.widget.ListView;

import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QuickFormHelper;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

import com.seldeno.homeca.common.module.QRootElementCreator;

@EActivity(R.layout.simple_listview)
public class BussinessActivity extends BaseActivity {

    @ViewById
    ListView listView;

    QRootElement root = QRootElementCreator.createSettingRoot();
    QuickFormHelper formHelper = new QuickFormHelper();


}
