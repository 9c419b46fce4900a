/*
 * Draws a bitmap with any chosen subset of its four corners rounded and sets the result on an
 * ImageView. roundCorners first maps ImageView scale types to a source crop, a destination
 * rectangle and an output size. It then paints a rounded-rectangle path from roundedRect as a mask
 * and draws the bitmap through it with SRC_IN. The static helpers can also be used on their own,
 * and getUriToResource builds a resource URI.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.widget.ImageView;

import androidx.annotation.AnyRes;
import androidx.annotation.NonNull;

/**可选择四个角的圆角的图像显示。
 *
 */
public final class RoundedCornersTransformation implements ImageTransformation {
	float radiusX;
	float radiusY;
	boolean topLeft;
	boolean topRight;
	boolean bottomRight;
	boolean bottomLeft;
	
	/**写的 路径 我们自己。 
	 */
	public static Path roundedRect(float left, float top, float right,
			float bottom, float rx, float ry,
			boolean tl, boolean tr, boolean br, boolean bl) {
		// Radii are clamped to between 0 and half the width or height. For 0,0,100,50 with rx=30
		// and ry=40, ry becomes 25, leaving 40 of straight top and bottom edge and 0 of straight
		// side. The path starts on the right edge and runs over the top, down the left and back
		// along the bottom. Each selected corner is a quadratic curve whose control point is the
		// true corner; any other corner is two straight segments through it.
		Path path = new Path();
		if (rx < 0) rx = 0;
		if (ry < 0) ry = 0;
		float width = right - left;
		float height = bottom - top;
		if (rx > width / 2) rx = width / 2;
		if (ry > height / 2) ry = height / 2;
		float widthMinusCorners = (width - (2 * rx));
		float heightMinusCorners = (height - (2 * ry));

		path.moveTo(right, top + ry);
		if (tr) {
			path.rQuadTo(0, -ry, -rx, -ry);//top-right corner
		} else{
			path.rLineTo(0, -ry);
			path.rLineTo(-rx,0);
		}
		path.rLineTo(-widthMinusCorners, 0);
		if (tl) {
			path.rQuadTo(-rx, 0, -rx, ry); //top-left corner
		} else{
			path.rLineTo(-rx,0);
			path.rLineTo(0,ry);
		}
		path.rLineTo(0, heightMinusCorners);

		if (bl) {
			path.rQuadTo(0, ry, rx, ry);//bottom-left corner
		} else{
			path.rLineTo(0, ry);
			path.rLineTo(rx,0);
		}

		path.rLineTo(widthMinusCorners, 0);
		if (br) {
			path.rQuadTo(rx, 0, rx, -ry); //bottom-right corner
		} else{
			path.rLineTo(rx,0);
			path.rLineTo(0, -ry);
		}

		path.rLineTo(0, -heightMinusCorners);

		path.close();//Given close, last lineto can be removed.

		return path;
	}

	/**获取资源的 URI。  
	 */
	public static final Uri getUriToResource(@NonNull Context context,
	                                         @AnyRes int resId)
			throws Resources.NotFoundException {
		Resources res = context.getResources();
		Uri resUri =  Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
				+ "://" + res.getResourcePackageName(resId)
				+ '/' + res.getResourceTypeName(resId)
				+ '/' + res.getResourceEntryName(resId) );

		return  resUri;
		
		
	}
	
	
	/**
	 * The two radii apply to every corner whose flag is true; corners whose flag is false stay
	 * square.
	 */
	public RoundedCornersTransformation(float tlx, float tly, boolean technicallyTopLeft,
										boolean technicallyTopRight, boolean technicallyBottomRight,
										boolean technicallyBottomLeft) {
		this.radiusX = tlx;
		this.radiusY = tly;
		topLeft = technicallyTopLeft;
		topRight = technicallyTopRight;
		bottomRight = technicallyBottomRight;
		bottomLeft = technicallyBottomLeft;
	}
	
	/**
	 * Returns the same bitmap it sets on the view, which is the original if rounding ran out of
	 * memory.
	 */
	@Override
	public Bitmap display(Bitmap bitmap, ImageView imageView) {
		Bitmap result = roundCorners(radiusX, radiusY, topLeft, topRight,
				bottomRight, bottomLeft, bitmap, imageView);
		imageView.setImageBitmap(result);
		return result;
	}

	/**
	 * Here rotation is passed to roundedRect as the horizontal radius and rx as the vertical one.
	 * The output bitmap takes the final iw by ih, so its size depends on the scale type as well as
	 * on the view.
	 */
	public static Bitmap roundCorners(float rotation, float rx, boolean tl,
			                        boolean tr, boolean br, boolean bl, Bitmap bitmap,
			                        @NonNull ImageView imageView) {
		/**图像的大小。*/ 
		int w = bitmap.getWidth();
		int h = bitmap.getHeight();

		int iw = imageView.getWidth();
		int ih = imageView.getHeight();


		// A view that has not been laid out reports 0, so the bitmap's own size is used instead.
		if (iw <= 0) iw = w;
		if (ih <= 0) ih = h;

		ImageView.ScaleType scaleType = imageView.getScaleType();

		Rect srcRect;
		Rect destRect;

		switch (scaleType) {
			case CENTER:
			case MATRIX:
			{
				// No scaling is done; the centre is cropped. For example, a 400x300 bitmap in a
				// 200x200 view uses source 100,50,300,250.
				iw = Math.min(iw, w);
				ih = Math.min(ih, h);
				int x = (w - iw) / 2; //crop sides if image width larger than view width
				int y = (h - ih) / 2; //crop top/bottom if image height larger than view height
				srcRect = new Rect(x, y, x + iw, y + ih);
				destRect = new Rect(0, 0, iw, ih);
				break;
			}
			case CENTER_CROP:
			{
				float imageViewRatio = (float)iw / (float)ih;
				float bitmapRatio = (float)w / (float)h;

				int stretchWidth;
				int stretchHeight;
				int x,y;
				// The largest bitmap region with the view's aspect ratio is cut from the centre.
				// For example, a 200x100 view and a 400x400 bitmap give stretchHeight 200 and y
				// 100, so source 0,100,400,300 is drawn into 0,0,200,100.
				if (imageViewRatio > bitmapRatio) {
					stretchHeight =  (int)((float)ih * ((float)w / (float)iw));
					x = 0;
					y = (h - stretchHeight) / 2;
					stretchWidth = w;
				} else {
					stretchWidth =  (int)((float)iw * ((float)h / (float)ih));
					x = (w - stretchWidth) / 2;
					y = 0;
					stretchHeight = h;
				}
				iw = Math.min(iw, stretchWidth);
				ih = Math.min(ih, stretchHeight);
				srcRect = new Rect(x, y, x + stretchWidth, y + stretchHeight);
				destRect = new Rect(0, 0,iw, ih);
				break;
			}
			case CENTER_INSIDE: {
				float imageViewRatio = (float)iw / (float)ih;
				float bitmapRatio = (float)w / (float)h;

				int stretchWidth;
				int stretchHeight;
				// The whole bitmap is fitted, never enlarged, and centred in a canvas the size of
				// the view. For example, a 300x100 view and a 200x200 bitmap give a 100x100
				// destination at x 100.
				if (imageViewRatio > bitmapRatio) {
					stretchHeight = Math.min(ih, h);
					stretchWidth =  (int)((float)w / ((float)h / (float)stretchHeight));
				} else {
					stretchWidth = Math.min(iw, w);
					stretchHeight =  (int)((float)h / ((float)w / (float)stretchWidth));
				}
				int x = (iw - stretchWidth) / 2; // return image to central position if new width is smaller than view width
				int y = (ih - stretchHeight) / 2; // return image to central position if new height is smaller than view height

				srcRect = new Rect(0, 0, w, h);
				destRect = new Rect(x, y, x + stretchWidth, y + stretchHeight);
				break;
			}

			case FIT_XY:
			{
				// The whole bitmap is stretched to the view size, ignoring aspect ratio.
				srcRect = new Rect(0, 0, w, h);
				destRect = new Rect(0,0, iw, ih);
				break;
			}
			default:
			{
				float viewRatio = (float)iw / (float)ih;
				float bitmapRatio = (float)w / (float)h;

				// The whole bitmap is kept at its own aspect ratio by shrinking one output side.
				// For example, a 200x200 view and a 400x200 bitmap give ih = 200 / (400 / 200) =
				// 100.
				if (viewRatio > bitmapRatio) {
					iw =  (int)((float)w / ((float)h / (float)ih));
				} else {
					ih =  (int)((float)h / ((float)w / (float)iw));
				}

				srcRect = new Rect(0, 0, w, h);
				destRect = new Rect(0, 0, iw, ih);
			}
		}

		Bitmap roundedBitmap;

		try {

			roundedBitmap = Bitmap.createBitmap(iw, ih, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(roundedBitmap);
			final Paint paint = new Paint();
			final RectF rectf = new RectF(destRect);;
			paint.setAntiAlias(true);
			// Clearing to transparent leaves anything outside the mask see-through.
			canvas.drawARGB(0, 0, 0, 0);
			paint.setColor(0xFF000000);
			Path canvasPath = roundedRect(destRect.left, destRect.top, destRect.right, destRect.bottom, rotation,
					rx, tl, tr, br, bl);
			// Paints the rounded shape in opaque black as the mask for the next draw.
			canvas.drawPath(canvasPath, paint);


			// With SRC_IN, bitmap pixels are kept only where the mask is opaque, so the cut-off
			// corners stay transparent.
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, srcRect, rectf, paint);
		} catch (OutOfMemoryError e){
			ErrorReporter.e(e, "Can't create bitmap with rounded corners. Not enough memory.");
			return bitmap;
		}


		return roundedBitmap;
	}
	
}
