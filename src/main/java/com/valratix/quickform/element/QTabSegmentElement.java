/*
 * Shows a root element as a segmented tab bar built from parallel title and icon arrays. The
 * element's value holds the selected tab as given to the constructor, and fetchValueInToObject
 * writes that value to the key path when a key is set.
 */
package com.valratix.quickform.element;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.valratix.quickform.helper.ObjectHelper;
import com.valratix.quickform.ui.QTabSegmentViewItem;
import com.valratix.quickform.ui.QViewItem;

public class QTabSegmentElement extends QRootElement {
    private String[] titles;
    private int[] icons;

    public QTabSegmentElement(String[] titles, int[] icons, int selectTab) {
        this.titles = titles;
        this.icons = icons;
        // The chosen tab index is stored in the inherited value field, which is what
        // fetchValueInToObject writes out.
        this.value = selectTab;
    }

    public String[] getTitles() {
        return titles;
    }

    public int[] getIcons() {
        return icons;
    }

    @Override
    protected QViewItem createEmptyItem(Context context, ViewGroup viewGroup) {
        // The parent ViewGroup is not passed on; the view item is built with a null second
        // argument.
        return new QTabSegmentViewItem(context, null);
    }

    @Override
    public void fetchValueInToObject(Object object) {
        if (TextUtils.isEmpty(this.getKey())) {
            return;
        }
        ObjectHelper.setPathValue(object, this.getKey(), this.getValue());
    }
}
