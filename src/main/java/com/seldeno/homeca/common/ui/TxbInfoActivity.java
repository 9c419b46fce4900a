/*
 * Activity that receives a CameraInfo from its launch intent and gets a list view from its layout.
 * It also builds a quick-form root and helper when constructed, but declares no methods that
 * connect them.
 */
package com.seldeno.homeca.common.ui;

import android.widget.ListView;

import com.seldeno.homeca.common.bean.CameraInfo;
import com.seldeno.homeca.common.module.QRootElementCreator;
import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QuickFormHelper;
import com.ixtevan.sjkd.lsb.R;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.simple_listview)
public class TxbInfoActivity extends BaseActivity {

    @ViewById
    ListView listview;
    @Extra
    CameraInfo cameraInfo;
    QRootElement rootElement = QRootElementCreator.createRoot();
    QuickFormHelper quickFormHelper = new QuickFormHelper();
}
