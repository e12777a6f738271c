/*
 * Loads a raster image and hands the original bytes to the browser whenever the decoded pixels are
 * not needed. decodeImage opens the URL once and buffers it in a RewindableInputStream field,
 * which openStream serves back for this loader's own URL. The onSizeKnown and
 * getHandlerForExtension overrides throw UnhandledFormatException to stop decoding early.
 * decodeImage catches that and every other failure, rewinds the stream and returns it in a
 * StreamImageHolder; only a non-null decoded image ends in a BufferedImageHolder.
 */
package ro.dalvetec.ecss.images;

import com.google.common.collect.ImmutableSet;
import com.google.common.net.MediaType;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.io.RewindableInputStream;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageHandler;
import ro.dalvetec.exml.workspace.api.util.ImageHolder;
import ro.dalvetec.exml.workspace.images.holders.BufferedImageHolder;
import ro.dalvetec.exml.workspace.images.holders.StreamImageHolder;

/**
 * Image loader that leaves the image content to the browser when it does not need to be decoded.
 */
public class BrowserFallbackImageLoader extends RasterImageLoader {

    /**
     * Lowercase names, matched against the lowercased extension in onSizeKnown.
     */
    private static final Set<String> supportedFormats = ImmutableSet.of("png", "jpeg", "bmp", "gif");

    /**
     * Unchecked so it can leave the overridden hooks, which declare no exceptions, and reach
     * decodeImage, where format becomes the holder's format name.
     */
    @SuppressWarnings("serial")
    private static class UnhandledFormatException  extends RuntimeException {
        String format;
        public UnhandledFormatException(String format) {
            this.format = format;
        }
    }

    private static final Logger logger = LoggerFactory.getLogger(BrowserFallbackImageLoader.class.getName());

    /**
     * Creates the loader.
     *
     * @param key The image cache key.
     */
    public BrowserFallbackImageLoader(ImageCacheKey key) {
        super(key);
    }

    /**
     * Decode the image. Returns the decoded image wrapped in a holder object if it could be decoded.
     * Otherwise returns the content stream for browser processing.
     *
     * @return image holder.
     *
     * @throws IOException If anything went wrong.
     */
    public ImageHolder decodeImage() throws IOException {
        URL url = context.getUrl();
        URLConnection connection = URLUtil.openConnection(url);
        InputStream stream = connection.getInputStream();
        String browserFormat = getContentSubtype(connection);
        // Kept in the field so openStream returns this buffer and the bytes consumed while
        // decoding can be replayed.
        rewindableStream = new RewindableInputStream(stream);
        try {
            BufferedImage img = loadContent();
            if (img == null) {
                return new StreamImageHolder(getRewoundStream(), browserFormat);
            }
            // The image does not need to be rewound anymore
            rewindableStream.willNotRewind();
            // A close failure is only logged because the image is already decoded.
            try {
                rewindableStream.close();
            } catch (IOException ioe) {
                logger.debug(ioe.getMessage(), ioe);
            }
            rewindableStream = null;
            return new BufferedImageHolder(img);
        } catch (UnhandledFormatException unhandledFormatException) {
            return new StreamImageHolder(getRewoundStream(), unhandledFormatException.format);
        } catch (UnsupportedImageFormatException e) {
            // Image format not supported
            if (logger.isDebugEnabled()){
                logger.debug("Image format not supported: " + URLUtil.filterPasswords(String.valueOf(url)), e);
            }
            return new StreamImageHolder(getRewoundStream(), browserFormat);
        } catch (Throwable t) {
            logger.warn("Error while decoding image: " + URLUtil.filterPasswords(String.valueOf(url)) + " leaving it to the browser.", t);
            return new StreamImageHolder(getRewoundStream(), browserFormat);
        }
    }

    /**
     * Image types give their subtype, with svg+xml shortened to svg, so "image/png" gives "png"; a
     * missing header or a non-image type gives null.
     */
    private String getContentSubtype(URLConnection connection) {
        String result = null;
        String value = connection.getHeaderField("content-type");
        if (value != null) {
            MediaType type = MediaType.parse(value);
            if (type.is(MediaType.ANY_IMAGE_TYPE)) {
                if (type.subtype().equals("svg+xml")) {
                    result = "svg";
                } else {
                    result = type.subtype();
                }
            }
        }
        return result;
    }

    @Override
    protected void onSizeKnown(int width, int height, String extension) {
        // computeScaledData returns null when no imposed dimensions or autoscale limit apply. For
        // example, a 300-pixel-wide PNG with no imposed size throws with "png", while one wider
        // than a limit above 20 keeps decoding so it can be scaled.
        ImageSize scaledData = computeScaledData(width, height);
        if(scaledData == null && supportedFormats.contains(extension.toLowerCase())) {
            throw new UnhandledFormatException(extension.toLowerCase());
        }
    }

    @Override
    protected ImageHandler getHandlerForExtension(String extension) {
        // The match is case-sensitive, so an uppercase extension reaches the superclass.
        if("svg".equals(extension) || "svgz".equals(extension)) {
            throw new UnhandledFormatException("svg");
        }
        return super.getHandlerForExtension(extension);
    }

    private RewindableInputStream rewindableStream;

    /**
     * Get the rewound stream.
     *
     * @return the rewound stream.
     *
     * @throws IOException
     */
    private InputStream getRewoundStream() throws IOException {
        // Replays the bytes the decoding attempt already read, so the holder gets the whole
        // content.
        rewindableStream.rewind();
        // The image does not need to be rewound anymore
        rewindableStream.willNotRewind();
        return rewindableStream;
    }

    @Override
    public InputStream openStream(URL url) throws IOException {
        // A null or different URL goes to the superclass.
        if (url != null && url.toExternalForm().equals(context.getUrl().toExternalForm())) {
            return rewindableStream;
        }
        return super.openStream(url);
    }


}
