/*
 * Root element drawn as a button row through QButtonViewItem. It also keeps an integer button
 * style, which stays -1 until set, for other code to read.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QButtonViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 按钮
 */
public class QButtonElement extends QRootElement {
    private int buttonStyle=-1;

    public QButtonElement(){
        super();
    }

    public QButtonElement(String title){
        super();
        setTitle(title);
    }

    public int getButtonStyle() {
        return buttonStyle;
    }

    public void setButtonStyle(int buttonStyle) {
        this.buttonStyle = buttonStyle;
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QButtonViewItem(context,null);
    }

}
