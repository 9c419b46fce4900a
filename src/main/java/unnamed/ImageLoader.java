package unnamed;

import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ixtevan.sjkd.lsb.HomecaApplication;

/**
 * The app's image loader (universal-image-loader's ImageLoader), set up with its defaults on first
 * use.
 */
public final class ImageLoader {
	private static final ImageLoader instance = new ImageLoader();

	public static ImageLoader getInstance() {
		com.nostra13.universalimageloader.core.ImageLoader loader = com.nostra13.universalimageloader.core.ImageLoader.getInstance();
		synchronized (instance) {
			if (!loader.isInited()) {
				loader.init(ImageLoaderConfiguration.createDefault(HomecaApplication.instance));
			}
		}
		return instance;
	}

	/** Loads uri into imageView; listener may be null. */
	public void displayImage(String uri, ImageView imageView, DisplayOptions options, ImageLoadListener listener) {
		com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(uri, imageView,
				options == null ? null : options.getOptions(), listener);
	}
}
