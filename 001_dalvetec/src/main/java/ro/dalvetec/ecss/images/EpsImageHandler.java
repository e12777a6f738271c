/*
 * Shows EPS files through the raster preview embedded in them. readEpsPreview parses the EPS with
 * EpsParser, reading a local file directly or else the supplied stream. getImage decodes the
 * preview bytes with ImageIO and wraps them via ImageUtil.createPreview, while
 * getImageLayoutInformation only reads the preview's dimensions. Each call parses the content
 * again. canHandle recognises EPS content from its leading bytes.
 */
package ro.dalvetec.ecss.images;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.ecss.images.eps.EpsData;
import ro.dalvetec.ecss.images.eps.EpsParser;
import ro.dalvetec.ecss.images.eps.FileSeekableReader;
import ro.dalvetec.ecss.images.eps.SeekableReader;
import ro.dalvetec.ecss.images.eps.StreamSeekableReader;
import ro.dalvetec.exml.workspace.api.images.handlers.BinaryImageHandler;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageLayoutInformation;
import ro.dalvetec.exml.workspace.api.images.handlers.ImageRenderingContext;
import ro.dalvetec.exml.workspace.api.images.handlers.providers.ImageContentProvider;
import ro.dalvetec.ui.ImageUtil;

/**
 * Manages EPS images. Tries to extract a TIFF or BMP image from the EPS file in order to display it.
 */
public class EpsImageHandler extends BinaryImageHandler {

    /**
     * Logger for logging.
     */
    private static final Logger logger = LoggerFactory.getLogger(EpsImageHandler.class.getName());

    /**
     * Fails with an IOException when there is no preview, or when ImageIO has no reader for the
     * preview bytes; in the latter case the message depends on whether EpsData reports the preview
     * as complete.
     */
    @Override
    public Image getImage(ImageContentProvider contentProvider, ImageRenderingContext renderingContext) throws IOException {
        InputStream is = contentProvider.getInputStream();
        URL url = contentProvider.getUrl();
        EpsData data = readEpsPreview(url, is);
        Image image = null;
        if (data != null) {
            byte[] bytes = data.getBytes();
            // ImageIO.read returns null rather than throwing when no installed reader recognises
            // the bytes, which is what routes to the error branches below.
            BufferedImage buffImage = ImageIO.read(new ByteArrayInputStream(bytes));
            if (buffImage != null) {
                image = ImageUtil.createPreview(buffImage);
            } else {
                if (data.isComplete()) {
                    throw new IOException("The preview image inside the EPS is TIFF.\nPlease read the user manual to see how to install support for TIFF.");
                } else {
                    throw new IOException("No image handler available for previewing the BMP inside the TIFF.");
                }
            }
        } else {
            throw new IOException("No preview available in EPS image.");
        }

        return image;
    }

    /**
     * Try to open the image a file or a stream and parse it.
     *
     * @param url       The image URL.
     * @param inputStream The input stream of content at the given URL; may be <code>null</code>.
     * @return EPS preview, <code>null</code> when no preview available.
     *
     * @throws IOException
     */
    private EpsData readEpsPreview(URL url, InputStream inputStream) throws IOException {
        // A non-null file means the URL points to a local file, which is read from disk and the
        // stream argument goes unused; otherwise the stream must supply the content.
        File epsFile = URLUtil.getCanonicalFileFromFileUrl(url);
        SeekableReader reader;
        if(epsFile != null){
          // Use file processing.
          reader = new FileSeekableReader(epsFile);
        } else {
          // Use stream processing.
          reader = new StreamSeekableReader(inputStream);
        }

        // parse all the data
        return EpsParser.parse(reader);
    }

    @Override
    public boolean canHandleFileType(String fileType) {
        return "eps".equals(fileType);
    }

    /**
     * Reports the preview's pixel size plus room for the annotation strip. For example, a 200x100
     * preview gives width 200 and height 100 + ImageUtil.ANNOTATION_HEIGHT at origin 0,0.
     */
    @Override
    public ImageLayoutInformation getImageLayoutInformation(
      ImageContentProvider contentProvider, ImageRenderingContext renderingContext) throws IOException {
        InputStream is = contentProvider.getInputStream();
        URL url = contentProvider.getUrl();
        EpsData data = readEpsPreview(url, is);
        ImageLayoutInformation result = null;
        if (data != null) {
            byte[] bytes = data.getBytes();
            // Only the header is needed for the size, so a reader is used instead of decoding the
            // pixels; it is disposed once both dimensions are read.
            ImageReader imageReader = ImageIOImageLoader.createReader(new ByteArrayInputStream(bytes));
            if (imageReader != null) {
                result = new ImageLayoutInformation(
                  0,
                  0,
                  imageReader.getWidth(0),
                  imageReader.getHeight(0) + ImageUtil.ANNOTATION_HEIGHT);
                imageReader.dispose();
            } else {
                if (data.isComplete()) {
                    throw new IOException("The preview image inside the EPS is TIFF.\nPlease read the user manual to see how to install support for TIFF.");
                } else {
                    throw new IOException("No image handler available for previewing the BMP inside the TIFF.");
                }
            }
        } else {
            throw new IOException("No preview available in EPS image.");
        }

        return result;
    }

    /**
     * Nothing is kept between calls, so there is nothing to clear.
     */
    @Override
    public void clearCache() {
    }

    /**
     * Sniffs the first ten bytes, which this method consumes from the stream without resetting it;
     * a short read, or an IOException (which is logged), gives false.
     */
    @Override
    public boolean canHandle(InputStream contentAsInput) {
        boolean result = false;
        InputStream inputStream = contentAsInput;
        try {
            byte buf[] = new byte[10];
            int bytesRead = inputStream.read(buf);
            if (buf.length != bytesRead) {
                return false;
            }
            // Compares all ten bytes with a fixed header sequence.
            if((buf[0] == 37)
                && (buf[1] == 33)
                && (buf[2] == 80)
                && (buf[3] == 83)
                && (buf[4] == 45)
                && (buf[5] == 65)
                && (buf[6] == 100)
                && (buf[7] == 111)
                && (buf[8] == 98)
                && (buf[9] == 101)
               ) {
                return true;
            }
            // Otherwise only the first four bytes are compared against a second fixed sequence.
            if (buf[0] != (byte)0xC5 ||
                buf[1] != (byte)0xD0 ||
                buf[2] != (byte)0xD3 ||
                buf[3] != (byte)0xC6) {
                return false;
            }
            result = true;
        } catch(IOException e1) {
            logger.error(e1.getMessage(), e1);
        }
        return result;
    }
}
