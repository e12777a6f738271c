package ro.dalvetec.ecss.images;

import java.awt.Image;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Optional;
import java.util.zip.GZIPInputStream;

import ro.dalvetec.basic.io.RewindableInputStream;
import ro.dalvetec.basic.util.URLTimestampUtil;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.view.graphics.Dimension;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageLayoutInformation;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageRenderingContext;
import ro.dalvetec.exml.workspace.api.images.handlers.XMLImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.EmbeddedImageContentProvider;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.ImageContentProvider;
import ro.dalvetec.ui.ImageUtil;
import ro.dalvetec.util.MemoryReporter;

/**
 * Superclass for all image loaders.
 */
public abstract class ImageLoader2 {

    /**
     * The loaded image information.
     */
    protected ImageSize image;

    /**
     * The image content.
     */
    protected Object content;

    /**
     * The size of the image, when available.
     */
    protected Rectangle bounds;

    /**
     * The image cache key.
     */
    protected ImageCacheKey context;

    /**
     * Image content cache, it should contain the bytes, or a temporary file from which
     * to read the image content.
     */
    protected final ImageContentCache cache = new ImageContentCache();

    /**
     * Keeps the load error if anything goes wrong when loading the image.
     * It is thrown every time someone asks for the image. The load
     * is not tried over again.
     */
    private Throwable loadError = null;

    /**
     * The timestamp used when checking whether an image has been modified.
     */
    private Long timestamp;

    /**
     * Default constructor.
     *
     * @param key The image cache key.
     */
    public ImageLoader2(ImageCacheKey key) {
        // Fragment keys read their content from the key itself, so only standalone URLs get a
        // timestamp. It is taken once here, so later modification checks compare against the time
        // this loader was created.
        this.context = key;
        URL url = key.isFragment() ? null : key.getUrl();
        if (url != null) {
            this.timestamp = URLTimestampUtil.getTimeStamp(url);
        }
    }

    /**
     * Get the image data object, which is basically the image size with some extra info,
     * such as if the image is padded.
     *
     * @return the image data.
     *
     * @throws IOException
     */
    public ImageSize getImageData() throws IOException {
        // The size is loaded at most once. A failure is stored and rethrown on every later call
        // instead of retrying the load. Any Throwable is caught, so errors such as
        // OutOfMemoryError surface as IOException.
        if (image == null) {
            if (loadError != null) {
                throwLoadError(loadError);
            } else {
                try {
                    image = loadImageData();
                } catch (Throwable t) {
                    loadError = t;
                    throwLoadError(t);
                }
            }
        }
        return image;
    }

    /**
     * Get the image bounds.
     *
     * @return the image bounds, or null if they are not known.
     */
    public Rectangle getBounds() {
        return bounds;
    }

    /**
     * Checks whether the image data has been loaded.
     *
     * @return true if the image data is available.
     */
    public boolean hasImageData() {
        return image != null;
    }

    /**
     * Get the loaded content.
     *
     * @return  the image content, may be null if nothing was loaded.
     *
     * @throws IOException
     */
    public Object getContent() throws IOException {
        // The stored error is checked first, so a failed size load also blocks content loading.
        // Content cleared by clearContent is null again and is reloaded on the next call.
        if (loadError != null) {
            throwLoadError(loadError);
        } else if (content == null) {
            // Image was not loaded yet
            try {
                content = loadContent();
            } catch (Throwable t) {
                loadError = t;
                throwLoadError(t);
            }
        }
        return content;
    }

    /**
     * Returns true if the image is padded with extra space, to make room for error or extra messages.
     *
     * @return true if the image is padded.
     */
    public final boolean isPadded() {
        return this.image != null ? image.padded : false;
    }

    /**
     * Throw the load error.
     *
     * @param throwable The load error.
     *
     * @throws IOException
     */
    protected void throwLoadError(Throwable throwable) throws IOException {
        // Always throws and never returns normally. IOExceptions pass through unchanged. Anything
        // else is wrapped, and the message gets a memory report when memory ran out.
        if (throwable instanceof IOException) {
            throw (IOException) throwable;
        } else {
            IOException ex = new IOException("Could not load image: " + throwable.getMessage(), throwable);
            if (throwable instanceof OutOfMemoryError) {
                ex = new IOException(
                        "Not enough memory to load image. "
                        + MemoryReporter.getInstance().getMemoryInfo(false),
                        throwable);
            }
            throw ex;
        }
    }

    /**
     * Get the timestamp associated with this image.
     *
     * @return the timestamp, or null if the timestamp can't be determined.
     */
    public Long getTimestamp() {
        return timestamp;
    }

    /**
     * Called when the image needs to be loaded.
     *
     * @return the loaded content.
     *
     * @throws IOException
     */
    protected abstract Object loadContent() throws IOException;

    /**
     * Called when the image size data needs to be loaded.
     *
     * @return  the image size.
     *
     * @throws IOException
     */
    protected abstract ImageSize loadImageData() throws IOException;

    /**
     * Get the extension of the URL, but convert it to lowercase, if not empty.
     *
     * @param url The URL to get the extension from.
     *
     * @return the URL extension in lower case.
     */
    static String getLowerCaseExtension(URL url) {
        String urlExt = URLUtil.getExtension(url.toString());
        // A URL without an extension yields "", so the result is never null.
        if(urlExt == null){
          urlExt = "";
        }
        return urlExt.toLowerCase();
    }

    /**
     * Parse the image layout information.
     *
     * @param inputStream The stream with the image content.
     *
     * @return the layout information.
     *
     * @throws IOException
     */
    protected final ImageLayoutInformation getLayoutInformation(InputStream inputStream) throws IOException {
        ImageLayoutInformation result = null;
        URL url = context.getUrl();

        Font font = context.getFont();
        // Fragments are rendered by the handler held in the key, which must be an XMLImageHandler.
        // The given stream is not read on this path.
        if (context.isFragment()) {
            XMLImageHandler xmlImageHandler = (XMLImageHandler) context.getImageHandler();
            result = xmlImageHandler.getImageLayoutInformation(
                    new EmbeddedImageContentProvider(
                            context.getUrl(),
                            context.getFragment(),
                            context.getName()),
                    createDefaultRenderingContext(font));
        } else if (url != null) {
            // Use the image handler for the file type.
            ImageHandler imageHandler = getHandlerForExtension(getLowerCaseExtension(url));

            // No handler is registered for the extension, so the content is sniffed. The
            // rewindable wrapper lets the header bytes be read and then replayed for the real
            // parse.
            if(imageHandler == null) {
                // Fallback to special image handlers that do content detection.
                RewindableInputStream rwi = null;
                if (inputStream != null) {
                    rwi = new RewindableInputStream(inputStream);
                }
                // Check GZIP
                boolean isGzipped = false;
                InputStream is = rwi;
                if(rwi != null) {
                    // The GZIP constructor reads the header. When it fails, the bytes it consumed
                    // are rewound so detection sees the raw content.
                    try {
                        is = new GZIPInputStream(rwi);
                        isGzipped = true;
                    } catch (IOException e) {
                        // Not gzipped
                        rwi.rewind();
                    }
                }
                imageHandler = getHandlerForStream(url, is);
                if(rwi != null){
                    // Detection consumed part of the stream, so it is rewound and buffering is
                    // switched off before the actual parse. A gzipped stream must be wrapped anew
                    // because the detection wrapper has already advanced past data.
                    rwi.rewind();
                    rwi.willNotRewind();
                    if(isGzipped){
                        // Get back the zipped stream
                        inputStream = new GZIPInputStream(rwi);
                    } else {
                        inputStream = rwi;
                    }
                }
            }
            if (imageHandler != null) {
                result = imageHandler.getImageLayoutInformation(
                        new ImageContentProvider(url, inputStream),
                        createDefaultRenderingContext(font));
            }
        }

        // Null when the URL is null or no handler was found, either by extension or by content.
        return result;
    }

    /**
     * Get the specific URL image handler based on it's file extension.
     *
     * @param extension Image extension.
     *
     * @return  The specific image handler that can handle the given extension.
     *  <code>null</code> if there is no such handler.
     */
    protected ImageHandler getHandlerForExtension(String extension) {
        ImageHandlerDispatcher handlerDispatcher = ImageHandlerDispatcher.getInstance();
        return handlerDispatcher.getImageHandlerFor(extension);
    }

    /**
     * Get an image handler based on the content of the stream.
     *
     * @param url The image URL.
     * @param inputStream The image content stream.
     * @return the image handler, if one is found, null otherwise.
     *
     * @throws IOException
     */
    private ImageHandler getHandlerForStream(URL url, InputStream inputStream) throws IOException {
        ImageHandlerDispatcher handlerDispatcher = ImageHandlerDispatcher.getInstance();
        return handlerDispatcher.getSpecialImageHandler(url, inputStream);
    }

    /**
     * Loads the image using the corresponding image handler.
     *
     * @param inputStream Stream containing the image content.
     * @return the loaded image, or null if no handler is found.
     *
     * @throws IOException
     */
    protected final Object loadImage(InputStream inputStream) throws IOException {
        Image image = null;
        URL url = context.getUrl();

        Font font = context.getFont();
        if (context.isFragment()) {
            XMLImageHandler xmlImageHandler = (XMLImageHandler) context.getImageHandler();
            image = xmlImageHandler.getImage(
                    new EmbeddedImageContentProvider(
                            context.getUrl(),
                            context.getFragment(),
                            context.getName()),
                    createDefaultRenderingContext(font));
        } else if (url != null) {
            // Use the image handler for the file type.
            ImageHandler imageHandler = getHandlerForExtension(getLowerCaseExtension(url));

            // Same content detection as in getLayoutInformation; keep both in step.
            if(imageHandler == null) {
                // Fallback to special image handlers that do content detection.
                RewindableInputStream rwi = null;
                if (inputStream != null) {
                    rwi = new RewindableInputStream(inputStream);
                }
                // Check GZIP
                boolean isGzipped = false;
                InputStream is = rwi;
                if(rwi != null) {
                    try {
                        is = new GZIPInputStream(rwi);
                        isGzipped = true;
                    } catch (IOException e) {
                        // Not gzipped
                        rwi.rewind();
                    }
                }
                imageHandler = getHandlerForStream(url, is);
                if(rwi != null){
                    rwi.rewind();
                    rwi.willNotRewind();
                    if(isGzipped){
                        // Get back the zipped stream
                        inputStream = new GZIPInputStream(rwi);
                    } else {
                        inputStream = rwi;
                    }
                }
            }
            Rectangle content = null;
            // Vectorial handlers get the target bounds so they can render at the laid-out size.
            // This may trigger loadImageData and throw its stored error.
            if (canHandleVectorial(imageHandler)) {
              // Calculate the content bounds for the vectorial image.
                ImageSize imgData = getImageData();
                if (imgData != null){
                    int heightValue = imgData.height;
                    // A padded image's height includes the annotation strip, which is not part of
                    // the drawn content. For example, a height of 150 becomes 150 minus
                    // ANNOTATION_HEIGHT.
                    if(imgData.padded) {
                      // Remove the annotation height if the image is padded.
                      heightValue = heightValue - ImageUtil.ANNOTATION_HEIGHT;
                    }
                    content = new Rectangle(0, 0, imgData.width, heightValue);
                }
            }
            if (imageHandler != null) {
                image = imageHandler.getImage(
                        new ImageContentProvider(url, inputStream),
                        createRenderingContext(
                            font,
                            content));
            }
        }

        return image;
    }

    /**
     * Checks whether the handler can render vectorial images.
     *
     * @param handler The image handler.
     * @return <code>true</code> if the handler can handle vectorial images.
     */
    protected boolean canHandleVectorial(ImageHandler handler) {
        // A null handler, or one that is not an XMLImageHandler, counts as not vectorial.
        return Optional.ofNullable(handler)
               .filter(h -> h instanceof XMLImageHandler)
               .map(XMLImageHandler.class::cast)
               .map(XMLImageHandler::canHandleVectorialImages)
               .orElse(false);
    }

    /**
     * Method used to determine if a vectorial file can be processed by image handler.
     *
     * @return <code>true</code> if the vectorial file can be processed by image handler.
     */
    public final boolean canHandleVectorialUrl() {
        // Looks only at the extension, with no content detection, and requires a non-null URL.
        URL url = context.getUrl();
        ImageHandler handler = getHandlerForExtension(getLowerCaseExtension(url));
        return canHandleVectorial(handler);
    }

    /**
     * Creates an image context.
     *
     * @param font The reference font.
     *
     * @return  The default image context.
     */
    protected final ImageRenderingContext createDefaultRenderingContext(Font font) {
        return createRenderingContext(font, null);
    }

    /**
     * Create a rendering context for this image.
     *
     * @param font The reference font.
     * @param originalBounds The original image bounds.
     *
     * @return  The rendering context to load the image with.
     */
    protected abstract ImageRenderingContext createRenderingContext(
            Font font,
            Rectangle originalBounds);

    /**
     * Get the approximate number of bytes this image takes up in memory, in case the content is loaded.
     *
     * @return the approximate image size in memory.
     */
    public int getMemorySize() {
        int result = 0;
        if (content != null) {
            // Compute approximated memory size used by this image.
            Rectangle contentBounds = getContentBounds(content);
            // Estimated at 4 bytes per pixel; a 200 x 100 image counts as 80000 bytes.
            result = contentBounds.width * contentBounds.height * 4;
        }

        return result;
    }

    /**
     * Get the bounds of the object.
     *
     * @param object the object to get the bounds from, must be of the type produced by this loader when creating the image.
     * @return the object bounds.
     */
    protected abstract Rectangle getContentBounds(Object object);

    /**
     * Get the approximate number of bytes this image takes up in the cache.
     *
     * @return the approximate image size in cache, can be 0, if it is not cached.
     */
    public int getCachedSize() {
        return cache.getSize();
    }

    /**
     * Clears the image content and makes it eligible for GC.
     */
    public void clearContent() {
        content = null;
    }

    /**
     * Computes a scaled value for the Image data object.
     *
     * @param width Image width.
     * @param height Image height.
     * @return  the scaled data, if scaling is needed.
     */
    protected ImageSize computeScaledData(int width, int height) {
        ImageSize result = null;
        // Imposed dimensions are applied first, then the autoscale limit is checked against the
        // resulting width.
        ImposedDimensions dimensions = context.getDimensions();
        if (!ImposedDimensions.isDefault(dimensions)) {
            // scale image
            Dimension dimension = dimensions.computeDimension(width, height);
            width = dimension.width;
            height = dimension.height;
            result = new ImageSize(width, height, false);
        }

        int autoscaleLimit = Options.getInstance().getIntegerProperty("author.image.width.autoscale.limit");
        // Limits of 20 or less disable autoscaling. A width of 1200 and a height of 800 with a
        // limit of 600 give 600 x 400, keeping the aspect ratio.
        if (autoscaleLimit > 20 && width > 0) {
            if(width > autoscaleLimit){
                result = new ImageSize(autoscaleLimit, (int) ((float) (height * (autoscaleLimit)) / width), true);
            }
        }
        // Null when neither imposed dimensions nor the autoscale limit apply.
        return result;
    }

    /**
     * Tells if this loader supports scaling or not.
     * @return true if scaling is supported.
     */
    public abstract boolean supportsScaling();

    /**
     * Releases the cached content, deleting the temporary file used as cache, if any.
     */
    public void releaseCache() {
        // Only the temporary file is removed; content held in memory is kept.
        cache.deleteTempFile();
    }

    /**
     * Returns true if the image is loaded and the content is available.
     *
     * @return true if the image was loaded completely.
     */
    public boolean isLoaded() {
        // Same test as hasContent.
        return content != null;
    }

    /**
     * Checks if the content has been already loaded and may be discarded in order to lower the mem usage.
     *
     * @return true if the content can be discarded.
     */
    public boolean hasContent() {
        return content != null;
    }
}
