/*
 * Callback that loads a named image of a form element into an ImageView.
 */
package com.valratix.quickform.helper;

import android.widget.ImageView;

import com.valratix.quickform.element.QElement;

/**
 * 加载元素上的图片
 */
public interface IImageLoader {
    void loadImage(QElement element, ImageView imageView, String imageName);
}
