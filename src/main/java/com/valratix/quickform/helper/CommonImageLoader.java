package com.valratix.quickform.helper;

import android.content.Context;
import android.widget.ImageView;

import com.valratix.quickform.element.QElement;

/**
 * Default loader: imageName is the name of a drawable resource of the app, e.g. "ic_share". An
 * unknown name clears the image.
 */
public class CommonImageLoader implements IImageLoader {

    @Override
    public void loadImage(QElement element, ImageView imageView, String imageName) {
        Context context = imageView.getContext();
        int resId = 0;
        if (imageName != null) {
            resId = context.getResources().getIdentifier(imageName, "drawable", context.getPackageName());
        }
        imageView.setImageResource(resId);
    }
}
