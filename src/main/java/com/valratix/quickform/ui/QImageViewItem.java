/*
 * Row with a title label and an image, bound to a QImageElement. The image comes from the
 * process-wide loader held by QuickFormHelper, which is given the element, the target view and the
 * image name.
 */
package com.valratix.quickform.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valratix.quickform.element.QElement;
import com.valratix.quickform.element.QImageElement;
import com.valratix.quickform.lib.QAppearance;
import com.valratix.quickform.lib.QuickFormHelper;
import com.valratix.quickform.lib.R;

public class QImageViewItem extends QViewItem {
    public QImageViewItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View initView(){
        View view = LayoutInflater.from(getContext()).inflate(R.layout.qf_item_image,null,false);
        label = (TextView) view.findViewById(R.id.label);
        imageView = (ImageView) view.findViewById(R.id.image);
        return view;
    }
    protected TextView label;
    private ImageView imageView;

    @Override
    public void applyAppearanceForElement(QElement element) {
        super.applyAppearanceForElement(element);
        QImageElement imageElement = (QImageElement) element;
        // Loading is delegated to the loader, so replacing it through setiImageLoader changes
        // every image row.
        QuickFormHelper.getiImageLoader().loadImage(element, imageView, imageElement.getImageName());
        QAppearance appearance = imageElement.getAppearance();
        // A null or empty title is shown as an empty string.
        label.setText(TextUtils.isEmpty(imageElement.getTitle())?"":imageElement.getTitle());
        label.setTextAppearance(getContext(), appearance.getLabelTextAppearance());
        label.setEnabled(element.isEnabled());
    }
}
