package ro.dalvetec.ecss.images;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Optional;

import javax.imageio.IIOException;
import javax.imageio.ImageIO;
import javax.imageio.ImageReadParam;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.RewindableInputStream;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.view.graphics.Rectangle;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageLayoutInformation;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ImageUtil;

/**
 * Class in charge with loading and resizing the actual image.
 */
public abstract class ImageLoader extends ImageLoader2 {
    
    /**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(ImageLoader.class.getName());
    
    /**
     * The i18n messages.
     */
    protected static final Translator messages = I18nSupport.getTranslator();
    
    /**
     * Build an Image loader loading content for the specified image key.
     * @param key The key.
     */
    public ImageLoader(ImageCacheKey key) {
        super(key);
    }

    /**
     * @return The image of the key, loaded (and scaled to the key's dimensions) on the first call.
     * @throws IOException When the image cannot be read.
     */
    public Image getImage() throws IOException {
        return (Image) getContent();
    }

    /**
     * Load the content for an image.
     *  
     * @return The content for an image (a java.awt.Image).
     * @throws IOException
     */
    @Override
    protected Object loadContent() throws IOException {
        int width = -1;
        int height = -1;
        Image loadedImage = null;

        // For fragment keys the base URL is never opened here. With no stream, the ImageIO path is
        // skipped and loadImage receives null.
        URL fileURL = context.isFragment() ? null : context.getUrl();
        InputStream input = null;
        if (fileURL != null){
            input = openStream(fileURL);
        }
        
        UnsupportedImageFormatException lastFmtException = null;
        try {
            RewindableInputStream ia = null;

            if (input != null) {
                // An existing RewindableInputStream is reused so the fallback below can rewind to
                // the first byte after a reader has consumed part of the stream.
                if (input instanceof RewindableInputStream) {
                    ia = (RewindableInputStream)input;
                } else {
                    //try to read the image using an image reader
                    ia = new RewindableInputStream(input);
                }
            }
            if (ia != null){
                
                try {
                    ImageIOPluginScanner.scanPluginsOnce();
                    // The process-wide ImageIO cache flag is saved and restored in finally.
                    // Turning it off makes ImageIO buffer stream input in memory instead of in
                    // temporary files, and other threads reading images at the same time see the
                    // change.
                    boolean usecache = ImageIO.getUseCache();
                    try {
                        boolean useFileCache = false;
                        ImageIO.setUseCache(useFileCache);
                        
                        ImageReader reader = null;
                        try {
                            if (logger.isDebugEnabled()) {
                                logger.debug("Create image for " + URLUtil.filterPasswords(String.valueOf(fileURL)));
                            }
                            
                            reader = createReader(ia);

                            // A missing reader is signalled with UnsupportedImageFormatException.
                            // It is caught below and kept in lastFmtException, and the stream
                            // fallback is then tried.
                            if (reader == null){
                                //no reader, fall back to decoding the image from the stream
                                throw new UnsupportedImageFormatException();
                            }
                            ImageReadParam readParam = reader.getDefaultReadParam();
                            // The size is taken from the image header before decoding so
                            // onSizeKnown can react before the full read. If readParam is null,
                            // width and height stay -1.
                            if (readParam != null) {
                                width = reader.getWidth(0);
                                height = reader.getHeight(0);
                            }

                            onSizeKnown(width, height, reader.getFormatName());

                            try {
                                loadedImage = reader.read(0,readParam);
                                // For CMYK JPEGs checkColorSpace throws an IIOException, which
                                // sends control to the same raster path as a decoding failure.
                                checkColorSpace(loadedImage, fileURL);
                            } catch (IIOException e) {
                                Exception lastException = e;
                                Raster raster = null;
                                if (logger.isDebugEnabled()) {
                                    logger.debug(e.getMessage(), e);
                                }
                                // If the raster cannot be read either, the original IIOException
                                // is rethrown instead of the raster error. It is not an
                                // UnsupportedImageFormatException, so it leaves loadContent
                                // without reaching the stream fallback.
                                try {
                                    raster = reader.readRaster(0, null);
                                } catch (Exception ex){
                                    //couldn't read raster then rethrow initial exception
                                    throw e;
                                }
                                if (raster != null) {
                                    // The JPEG reader is recognised only by its class name.
                                    if (reader.getClass().getName().contains("JPEGImageReader") && 
                                            raster instanceof WritableRaster) {
                                        //read the JPEG Rasters image
                                        try {
                                            loadedImage = RasterDecoder.decodeRaster((WritableRaster) raster, fileURL);
                                        } catch (IOException ex) {
                                            //set the exception
                                            lastException = ex;
                                        }
                                    }
                                    // This branch runs when raster decoding was not tried or
                                    // failed. The raw raster is copied into an ABGR image
                                    // annotated with the message of the last exception: the
                                    // decodeRaster IOException if there was one, otherwise the
                                    // original IIOException.
                                    if (loadedImage == null) {
                                        //build an annotated image from the raw raster
                                        BufferedImage bi = new BufferedImage(raster.getWidth(), raster.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
                                        bi.getRaster().setRect(raster);
                                        loadedImage = ImageUtil.annotateImage(new ImageUtil.BufferFactory() {
                                            
                                            @Override
                                            public BufferedImage createBuffer(int width, int height) {
                                                return new BufferedImage(width, height, BufferedImage.TYPE_4BYTE_ABGR);
                                            }
                                        }, bi, lastException.getMessage(), true);
                                    }

                                }
                            } 
                        } finally {
                            if (reader != null) { 
                                reader.dispose();
                            }
                        }
                    } finally {
                        ImageIO.setUseCache(usecache);
                    }
                } catch (UnsupportedImageFormatException e) {
                    lastFmtException = e;

                }
            }
            
            //fallback to fetch the image in memory directly
            if (loadedImage == null) {

                // Rewinding lets loadImage start from the first byte again after a reader has read
                // part of the stream. For fragments ia is null and loadImage receives null.
                if (ia != null) {
                    ia.rewind();
                }
                loadedImage = (Image) loadImage(ia);
                
                // A format exception is rethrown only if the reader path recorded one. Otherwise a
                // null image goes on to adjustImage.
                if (loadedImage != null){
                    width = loadedImage.getWidth(null);
                    height = loadedImage.getHeight(null);
                } else if (lastFmtException != null){
                    //rethrow the exception
                    throw lastFmtException;
                }
            } else if (width == -1){
                // A width still at -1 means the reader gave no size, so the size is taken from the
                // decoded image.
                width = loadedImage.getWidth(null);
                height = loadedImage.getHeight(null);
            }
            
        } finally {
            if (input != null) {
                input.close();
            }
            ImageSize.cleanup();
        }
        
        Image loaded = adjustImage(loadedImage);

        if (loaded != null){
            ImageSize id = null;
            
            //scale it if allowed to. if we have ImageSize data we don't re-scale it.
            boolean shouldAnnotateImage = false;
            
            // When scaling is not wanted, the size stored in this.image is reused. If nothing is
            // stored, a size is computed from the decoded image and kept.
            if (!shouldScale()) {
                id = this.image;
            }
            
            if (id == null){
                //no cached image dimension
                id = computeScaledData(loaded.getWidth(null), loaded.getHeight(null));
                if (id != null && id.annotated) {
                    //include the annotation height, as loadImageData does
                    id = new ImageSize(id.width, id.height + ImageUtil.ANNOTATION_HEIGHT, id.annotated);
                }
                this.image = id;
            }
            
            if (id != null){
                int sh = id.height;
                shouldAnnotateImage = id.annotated;
                // An annotated size includes the annotation band in its height. The band is
                // subtracted so only the picture is scaled, and createAnnotatedImage adds the band
                // back below.
                if (shouldAnnotateImage) {
                    //annotate image
                    sh = id.height - ImageUtil.ANNOTATION_HEIGHT;
                }
                loaded = scaleImage(loaded, id.width, sh);
            } else {
                //no scale specified
                loaded = resizeImage(loaded);
            }
            
            if (shouldAnnotateImage) {
                // The label shows the unscaled size. Bounds set by loadImageData take precedence
                // over the reader or decoded size.
                if (this.bounds != null){
                    width = bounds.width;
                    height = bounds.height;
                }
                loaded = ImageUtil.createAnnotatedImage(loaded, messages.getString("Original_size") + " " + width + " x " + height + " px", true);
            }
        } //if loaded != null
        
        return loaded;
    }
    
    /**
     * Check if the image is in CMYK format and will fail on rendering. In this 
     * case the CMYK raster exception will be thrown to load the image from
     * the input stream.
     * 
     * @param loadedImage The loaded image.
     * @param fileURL The file URL.
     * @exception IIOException Exception thrown if you should load image from stream.
     */
    private static void checkColorSpace(Image loadedImage,
            URL fileURL) throws IIOException {
        // fileURL is non-null here because a reader exists only after a stream was opened from it.
        String ext = URLUtil.getExtension(fileURL.toExternalForm());
        if ("jpeg".equals(ext) || "jpg".equals(ext)) {
            //Check for the strange situation of CMYK raster
            if (loadedImage instanceof BufferedImage) {
              ColorModel cm = ((BufferedImage) loadedImage).getColorModel();
              // The CMYK color space is an internal JDK class, so it is matched by name. Only
              // files with a jpeg or jpg extension are checked.
              if (cm != null && cm.getColorSpace() != null && 
                      "com.sun.imageio.plugins.common.SimpleCMYKColorSpace".equals(cm.getColorSpace().getClass().getName())) {
                  throw new IIOException("Fallback to loading icc profile.");
              }
            }
        }
    }

    /**
     * Adjust the image. Concrete ImageLoader can adjust the image (for example the loaded AI file and 
     * so on)
     * 
     * @param loadedImage The loaded image.
     * @return The adjusted image.
     */
    protected abstract Image adjustImage(Image loadedImage);
    
    /**
     * Scale the image with the specified dimensions.
     * 
     * @param img The image to scale. 
     * @param width The maximum accepted width.
     * @param height The maximum accepted height.
     * @return The scaled image.
     */
    protected abstract Image scaleImage(Image img, int width, int height);
    
    /**
     * Notify the ImageLoader that you know the width and the height of the image.
     * This is a minimal information obtained by getting the ImageReader for the file.
     * 
     * @param width The image width.
     * @param height The image height.
     * @param formatName The image format name.
     */
    protected void onSizeKnown(int width, int height, String formatName) {
        
    }
    
    /**
     * Resize the image. This method is used to resize the image if the scaling is not supported by the current implementation.
     * 
     * @param img The image to resize.
     * @return The scaled image.
     */
    protected abstract Image resizeImage(Image img);
 
    /**
     * Load the image information and compute the needed scaled data. If this is 
     * called the image bounds will not be computed.
     * @return The image information (size)
     */
    @Override
    protected ImageSize loadImageData() throws IOException{
        InputStream input = null;
        ImageSize result = null;
        URL fileURL = context.isFragment() ? null : context.getUrl();
        try {
            if (fileURL != null){
                input = openStream(fileURL);
            }
            RewindableInputStream ia = null;
            if (input != null) {
                ia = new RewindableInputStream(input);
            }
            
            // Layout information from a handler takes precedence; ImageIO is consulted only when
            // the handler gives none.
            ImageLayoutInformation layoutInformation = super.getLayoutInformation(ia);
            result = Optional.ofNullable(layoutInformation)
                             .map(imgLayoutInfo -> new ImageSize(imgLayoutInfo.width, 
                                                                 imgLayoutInfo.height, 
                                                                 false, imgLayoutInfo.getAscend()))
                             .orElse(null);
            // The stream is rewound once so the reader below starts at the first byte.
            // willNotRewind follows because no later rewind happens in this method.
            if(ia != null) {
              ia.rewind();
              ia.willNotRewind();
            }
            if (result == null) {
                if (ia != null){
                    ImageReader reader = null;
                try {
                    ImageIOPluginScanner.scanPluginsOnce();
                    
                    boolean usecache = ImageIO.getUseCache();
                    
                    try {
                        boolean useFileCache = false;
                        ImageIO.setUseCache(useFileCache);
                        try {
                            
                            reader = createReader(ia);
                            
                            if (reader == null){
                                throw new UnsupportedImageFormatException();
                            }

                            // Only header dimensions are read here; no pixels are decoded.
                            int width = reader.getWidth(0);
                            int height = reader.getHeight(0);

                            result = new ImageSize(width, height, false);
                        } finally {
                            if (reader != null) {
                                reader.dispose();
                            }
                        }
                    } finally {
                        ImageIO.setUseCache(usecache);
                    }
                    
                } catch (UnsupportedImageFormatException e) {
                    //rethrow
                    throw e;
                }
              } 
            } //end if result == null
        } finally {
            if (input != null) {
                input.close();
            }
            ImageSize.cleanup();
        }
        
        //adjust the loaded data
        result = adjustDimensions(result);
        
        if (result != null){
            //store the bounds for later on creation of annotation                   
            bounds = new Rectangle(0, 0, result.width, result.height);
            
            ImageSize unscaled = result;
            //compute rendering image size
            result = computeScaledData(result.width, result.height);
            
            // With no scaled size, the unscaled one is returned. Otherwise an annotated result
            // gets the annotation band added to its height, so a 400 x 300 scaled image reports
            // 400 x (300 + ANNOTATION_HEIGHT).
            if (result == null){
                result = unscaled;
            } else {
                //create a new ImageSize but that includes the annotation height
                result = new ImageSize(result.width, result.height + ((result.annotated) ? ImageUtil.ANNOTATION_HEIGHT : 0), result.annotated);
            }
        }
        
        return result;
    }
    
    /**
     * Adjust the image dimensions loaded from stream. (only the loaded content in 
     * memory !!!!!!!!).
     * @param dims The image dimensions obtained from stream.
     * @return The adjusted data.
     */
    protected ImageSize adjustDimensions(ImageSize dims) {
        return dims;
    }
 
    /**
     * Open the URL input stream. 
     * @param url The URL input stream to read the image from.
     * @return The input stream.
     * @throws IOException Exception when opening the input stream.
     */
    protected InputStream openStream(URL url) throws IOException {
        return ImageSize.openStream(url, isRemoteUrl(url));
    }
    
    /**
     * Test the URL to be a remote URL.
     * @param url URL to test.
     * @return True if it's a remote URL (eg. <code>http</code> URL).
     */
    protected boolean isRemoteUrl(URL url) {
        // Every protocol other than file counts as remote here, including zip and jar.
        return !"file".equals(url.getProtocol());
    }
    
    /**
     * Create an image reader for the specified input stream.
     * @param ia The image input stream to build an image reader from.
     * @return An image reader for the specified input stream.
     * @throws IOException Exception when creating the reader.
     */
    public static ImageReader createReader(InputStream ia) throws IOException{
      ImageReader reader = null;
      
      ImageIOPluginScanner.scanPluginsOnce();
      
      ImageInputStream stream = ImageIO.createImageInputStream(ia);
      Iterator<ImageReader> readerIt = ImageIO.getImageReaders(stream);
      
      if (readerIt.hasNext()){
          reader = readerIt.next();
          // Only the first matching reader is used. Setting seekForwardOnly to false allows image
          // 0 to be read again after getWidth and getHeight, and ignoreMetadata skips metadata
          // parsing.
          reader.setInput(stream, false, true);
      }
      
      return reader;
    }

    /* (non-Javadoc)
     * @see ro.dalvetec.ecss.images.ImageLoader2#supportsScaling()
     */
    @Override
    public boolean supportsScaling() {
      return true;
    }
    
    @Override
    protected Rectangle getContentBounds(Object content) {
      if (content instanceof Image){
        return new Rectangle(0, 0,
                             ((Image)content).getWidth(null), 
                             ((Image)content).getHeight(null));
      }
      // Content that is not an Image yields an empty rectangle rather than null.
      return new Rectangle(0, 0, 0, 0);
    }
    
    /**
     * If the image obtained after onSizeKnown call should be scaled.
     * @return true if the image should be scaled to fit the imposed dimensions.
     */
    protected abstract boolean shouldScale();
}
