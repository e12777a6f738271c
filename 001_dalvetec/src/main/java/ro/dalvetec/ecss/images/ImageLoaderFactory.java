package ro.dalvetec.ecss.images;

import java.awt.Image;

import ro.dalvetec.ui.ImageUtil;

/**
 * Creates image loaders.
 */
public class ImageLoaderFactory extends ImageCache {
    
    /**
     * Create a loader for the given key.
     *
     * @param key The image cache key.
     *
     * @return the image loader.
     */
    @Override
    protected ImageLoader2 createLoader(ImageCacheKey key) {
        // Every key gets an ImageIOImageLoader, whatever the image type.
        return new ImageIOImageLoader(key);
    }
    
    @Override
    public Object scaleContent(Object image, int imageWidth) {
        Object result = null;
        // Check image size 
        Image img = (Image) image;
        // Images with more pixels than 786432 are not scaled, and null is returned. The argument
        // must be a java.awt.Image.
        if (786432 >= (img.getWidth(null) * img.getHeight(null))) 
        {
            // Scale image.
            result = ImageUtil.scaleToWidth(img, imageWidth);
        }
        return result;
    }
    
    @Override
    protected boolean isSupported(ImageLoader2 loader) {
        boolean result = false;
        // A null loader is reported as unsupported.
        if (loader != null) {
            result = loader.supportsScaling();
        }
        return result;
    }
}
