/*
 * Builds the root element for QuickForm screens with the app's background drawable and a separator
 * inset of 0; settings screens get the identical root.
 */
package com.seldeno.homeca.common.module;

import com.valratix.quickform.element.QRootElement;
import com.valratix.quickform.lib.QAppearance;
import com.ixtevan.sjkd.lsb.R;

public class QRootElementCreator {
    public static QRootElement createRoot() {
        QRootElement root = new QRootElement();
        QAppearance appearance = root.getAppearance();
        appearance.setBackground(R.drawable.qf_background_homeca);
        appearance.setSeparatorInset(0);
        return root;
    }

    /** The root of a settings list: the same look as createRoot. */
    public static QRootElement createSettingRoot() {
        return createRoot();
    }
}
