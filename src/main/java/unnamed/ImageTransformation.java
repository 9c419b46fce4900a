package unnamed;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Shows a loaded bitmap in an image view, transformed; returns the bitmap shown.
 */
public interface ImageTransformation {
	Bitmap display(Bitmap bitmap, ImageView imageView);
}
