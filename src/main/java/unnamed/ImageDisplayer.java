/*
 * Sets a bitmap on an image view, then fades the view in from fully transparent to opaque, slowing
 * down toward the end.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.animation.AlphaAnimation;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

/**
 * Shows a loaded bitmap fading in over the given milliseconds.
 */
public final class ImageDisplayer implements ImageTransformation {
	private final int durationMillis;

	public ImageDisplayer(int durationMillis) {
		this.durationMillis = durationMillis;
	}

	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView) {
		// The bitmap is set before the animation starts, so it is already in place when the fade
		// begins.
		imageView.setImageBitmap(bitmap);
		AlphaAnimation fadeImage = new AlphaAnimation(0, 1);
		fadeImage.setDuration(durationMillis);
		fadeImage.setInterpolator(new DecelerateInterpolator());
		imageView.startAnimation(fadeImage);
		return bitmap;
	}
}
