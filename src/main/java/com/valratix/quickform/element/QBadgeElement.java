/*
 * Label element that differs from QLabelElement only in its row view: rows are created as
 * QBadgeViewItem, with titles and subtitles passed to the parent unchanged.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QBadgeViewItem;
import com.valratix.quickform.ui.QViewItem;

public class QBadgeElement extends QLabelElement {

    public QBadgeElement(String title,String subTitle){
        super(title,subTitle);
    }

    public QBadgeElement(String title){
        super(title);
    }

    public QBadgeElement(){
        super();
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QBadgeViewItem(context, null);
    }
}
