/*
 * Puts the app's own builder in front of universal-image-loader's DisplayImageOptions. Each
 * builder method turns on one setting in the library builder and returns itself so calls can be
 * chained. build wraps the finished options, and getOptions hands them back to the loader. The
 * displayer step adapts the app's ImageTransformation to the library's BitmapDisplayer interface.
 */
package unnamed;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.LoadedFrom;
import com.nostra13.universalimageloader.core.display.BitmapDisplayer;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;

/**
 * Display options of the image loader (universal-image-loader's DisplayImageOptions).
 */
public final class DisplayOptions {
	private final DisplayImageOptions options;

	/**
	 * Package-private, so code outside this package can only get instances through
	 * DisplayOptionsBuilder.build.
	 */
	DisplayOptions(DisplayImageOptions options) {
		this.options = options;
	}

	/** The image loader's own options. */
	public DisplayImageOptions getOptions() {
		return options;
	}

	public static class DisplayOptionsBuilder {
		private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		public DisplayOptionsBuilder resetViewBeforeLoading() {
			builder.resetViewBeforeLoading(true);
			return this;
		}

		public DisplayOptionsBuilder cacheInMemory() {
			builder.cacheInMemory(true);
			return this;
		}

		public DisplayOptionsBuilder cacheOnDisc() {
			builder.cacheOnDisk(true);
			return this;
		}

		public DisplayOptionsBuilder imageScaleType(ImageScaleType type) {
			builder.imageScaleType(type);
			return this;
		}

		public DisplayOptionsBuilder bitmapConfig(Bitmap.Config config) {
			builder.bitmapConfig(config);
			return this;
		}

		/** The transformation shows the bitmap when the target is an ImageView. */
		public DisplayOptionsBuilder displayer(final ImageTransformation transformation) {
			// A null wrapped view fails the instanceof test too, so such targets get the bitmap
			// set directly without the transformation.
			builder.displayer(new BitmapDisplayer() {
				@Override
				public void display(Bitmap bitmap, ImageAware imageAware, LoadedFrom loadedFrom) {
					View view = imageAware.getWrappedView();
					if (view instanceof ImageView) {
						transformation.display(bitmap, (ImageView) view);
					} else {
						imageAware.setImageBitmap(bitmap);
					}
				}
			});
			return this;
		}

		/**
		 * Each call builds new options from the builder's current settings, so one builder can
		 * produce several DisplayOptions.
		 */
		public DisplayOptions build() {
			return new DisplayOptions(builder.build());
		}
	}
}
