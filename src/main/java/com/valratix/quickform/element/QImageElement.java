package com.valratix.quickform.element;

import android.content.Context;
import android.view.ViewGroup;

import com.valratix.quickform.ui.QImageViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 图片元素, e.g. a section header or footer image. The image is loaded by
 * QuickFormHelper.getiImageLoader().
 */
public class QImageElement extends QLabelElement {

    public QImageElement(String imageName) {
        this.setImageName(imageName);
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup parent) {
        return new QImageViewItem(context, null);
    }
}
