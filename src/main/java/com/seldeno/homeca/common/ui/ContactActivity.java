/*
 * Base of the contact screen, holding the list view and the form model that ContactActivity_ fills
 * and binds.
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
public class ContactActivity extends BaseActivity
{
	@ViewById
	ListView listview;
   /**
    * Built when the field is initialised, so it already exists when the subclass's onCreate fills
    * it.
    */
   QRootElement rootElement = QRootElementCreator.createSettingRoot();
	QuickFormHelper formHelper = new QuickFormHelper();
}
