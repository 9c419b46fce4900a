/*
 * A root element whose row is drawn by QHypeLinkSegmentViewItem from an array of option titles,
 * aligned by a gravity that starts as Gravity.CENTER. On collection it writes its current value
 * into the target object at the path named by its key.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;

import com.valratix.quickform.helper.ObjectHelper;
import com.valratix.quickform.ui.QHypeLinkSegmentViewItem;
import com.valratix.quickform.ui.QViewItem;

/**
 * 超级链接分段元素
 *
 * @see QRootElement
 */
public class QHypeLinkSegmentElement extends QRootElement {

    private String[] titles;
    private int gravity;

    /**
     * @param titles 分组选项按钮上的文本
     */
    public QHypeLinkSegmentElement(final String[] titles) {
        super();
        this.gravity = Gravity.CENTER;
        this.titles = titles;
    }

    public int getGravity() {
        return gravity;
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
    }

    public String[] getTitles() {
        return titles;
    }

    @Override
    protected QViewItem createEmptyItem(final Context context, final ViewGroup parent) {
        return new QHypeLinkSegmentViewItem(context, null);
    }

    @Override
    public void fetchValueInToObject(Object obj) {
        // An empty or null key means the element is not collected, and the object is left
        // unchanged.
        if (TextUtils.isEmpty(getKey())) {
            return;
        }
        ObjectHelper.setPathValue(obj, this.getKey(), this.getValue());
    }
}
