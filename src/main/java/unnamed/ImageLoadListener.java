package unnamed;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Callbacks of one image load (universal-image-loader's ImageLoadingListener).
 */
public interface ImageLoadListener extends ImageLoadingListener {
}
