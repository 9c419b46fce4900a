/*
 * A label row that starts an action through IntentHelper when tapped. Depending on intentType it
 * calls IntentHelper.call, message or mail, passing mianInfo and, where used, subInfo and
 * subInfo2. It always reports a disclosure indicator accessory, so the inherited clickable check
 * treats it as tappable.
 */
package com.valratix.quickform.element;

import com.valratix.quickform.helper.IntentHelper;
import com.valratix.quickform.model.CommonIntentType;
import com.valratix.quickform.model.QAccessoryType;
import com.valratix.quickform.ui.QViewItem;

/**
 * 意图元素
 *
 * @see CommonIntentType
 */
public class QIntentElement extends QLabelElement {
    private String mianInfo;
    private String subInfo;
    private String subInfo2;

    private CommonIntentType intentType;

    /**
     * @param title      元素上的文本
     * @param intentType 意图类型
     * @param mianType   主数据
     * @see CommonIntentType
     */
    public QIntentElement(final String title, final CommonIntentType intentType, String mianType) {
        this.setTitle(title);
        this.intentType = intentType;
        this.mianInfo = mianType;
    }

    public String getSubInfo() {
        return subInfo;
    }

    public void setSubInfo(String subInfo) {
        this.subInfo = subInfo;
    }

    public String getSubInfo2() {
        return subInfo2;
    }

    public void setSubInfo2(String subInfo2) {
        this.subInfo2 = subInfo2;
    }

    @Override
    public void performAction(QViewItem item) {
        // Only Tel, Message and Mail are handled; any other value makes a tap do nothing. Tel uses
        // only mianInfo, Message adds subInfo, and Mail adds both subInfo and subInfo2.
        switch (intentType) {
            case Tel:
                IntentHelper.call(item.getContext(), mianInfo);
                break;
            case Message:
                IntentHelper.message(item.getContext(), mianInfo, subInfo);
                break;
            case Mail:
                IntentHelper.mail(item.getContext(), mianInfo, subInfo, subInfo2);
                break;
        }
    }

    @Override
    public QAccessoryType getRealAccessoryType() {
        return QAccessoryType.AccessoryDisclosureIndicator;
    }
}
