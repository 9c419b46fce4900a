/*
 * Shows an image in an ImageView, using a numeric key as a drawable resource id and any other key
 * as an ImageLoader source.
 */
package com.seldeno.homeca.common.util;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixtevan.sjkd.lsb.HomecaApplication;

public class ImageHelper
{
	public static void loadImage(ImageView imageView, String key)
	{
			
		// Only keys that look like a number of two or more digits with a nonzero first digit are
		// used as resource ids.
		if (RegexHelper.matches(key, "\\-?[1-9]\\d+(\\.\\d+)?")) 
		{
			int pos = Integer.parseInt(key);
			imageView.setImageResource(pos);
		} else {
			ImageLoader.getInstance().displayImage(key, imageView, HomecaApplication.instance.options);

		}
		
	}
}
