package ro.dalvetec.ecss.images;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.awt.image.WritableRaster;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * Turns the raw raster of a JPEG image that the image reader could not convert (a CMYK or YCCK
 * JPEG, as print workflows write them) into an RGB image. The Adobe marker of the file tells how
 * its channels are stored: YCCK, or CMYK written inverted.
 */
public class RasterDecoder {
  /** The Adobe marker's colour transform of YCCK data. */
  private static final int TRANSFORM_YCCK = 2;

  /**
   * No instances.
   */
  private RasterDecoder() {
  }

  /**
   * Decodes a raw JPEG raster.
   *
   * @param writableRaster The raster as the reader read it: 4 bands of CMYK or YCCK, 3 of YCbCr, or
   * 1 of gray.
   * @param url The image file, whose Adobe marker tells how the 4 bands are stored; may be
   * <code>null</code>.
   * @return The RGB image.
   * @throws IOException When the raster has another number of bands.
   */
  public static Image decodeRaster(WritableRaster writableRaster, URL url) throws IOException {
    int bands = writableRaster.getNumBands();
    int width = writableRaster.getWidth();
    int height = writableRaster.getHeight();
    BufferedImage image;
    if (bands == 1) {
      image = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_GRAY);
      image.getRaster().setRect(writableRaster);
    } else if (bands == 3 || bands == 4) {
      int adobeTransform = bands == 4 ? readAdobeTransform(url) : -1;
      image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
      int[] pixel = new int[bands];
      int minX = writableRaster.getMinX();
      int minY = writableRaster.getMinY();
      for (int y = 0; y < height; y++) {
        for (int x = 0; x < width; x++) {
          writableRaster.getPixel(minX + x, minY + y, pixel);
          image.setRGB(x, y, bands == 3 ? yccToRgb(pixel[0], pixel[1], pixel[2]) : cmykToRgb(pixel, adobeTransform));
        }
      }
    } else {
      throw new IOException("Cannot decode a JPEG raster of " + bands + " bands");
    }
    return image;
  }

  /**
   * @param pixel The 4 samples.
   * @param adobeTransform The transform of the Adobe marker, -1 when the file has none.
   * @return The RGB value of a CMYK (or YCCK) pixel.
   */
  private static int cmykToRgb(int[] pixel, int adobeTransform) {
    int c = pixel[0];
    int m = pixel[1];
    int yellow = pixel[2];
    int k = pixel[3];
    if (adobeTransform == TRANSFORM_YCCK) {
      int rgb = yccToRgb(c, m, yellow);
      c = 255 - ((rgb >> 16) & 0xff);
      m = 255 - ((rgb >> 8) & 0xff);
      yellow = 255 - (rgb & 0xff);
      k = 255 - k;
    } else if (adobeTransform != -1) {
      // Adobe writes CMYK inverted.
      c = 255 - c;
      m = 255 - m;
      yellow = 255 - yellow;
      k = 255 - k;
    }
    int r = (255 - c) * (255 - k) / 255;
    int g = (255 - m) * (255 - k) / 255;
    int b = (255 - yellow) * (255 - k) / 255;
    return (r << 16) | (g << 8) | b;
  }

  /**
   * @return The RGB value of a YCbCr pixel.
   */
  private static int yccToRgb(int luma, int cb, int cr) {
    int r = clamp(luma + 1.402 * (cr - 128));
    int g = clamp(luma - 0.344136 * (cb - 128) - 0.714136 * (cr - 128));
    int b = clamp(luma + 1.772 * (cb - 128));
    return (r << 16) | (g << 8) | b;
  }

  /**
   * @return The value rounded into 0..255.
   */
  private static int clamp(double value) {
    return (int) Math.max(0, Math.min(255, Math.round(value)));
  }

  /**
   * @param url The JPEG file, or <code>null</code>.
   * @return The colour transform of its Adobe (APP14) marker, -1 when it has none or cannot be
   * read.
   */
  private static int readAdobeTransform(URL url) {
    if (url == null) {
      return -1;
    }
    try (InputStream in = url.openStream(); DataInputStream data = new DataInputStream(in)) {
      if (data.readUnsignedShort() != 0xFFD8) {
        return -1;
      }
      while (true) {
        int marker = data.readUnsignedShort();
        if ((marker & 0xFF00) != 0xFF00 || marker == 0xFFDA || marker == 0xFFD9) {
          // Not a marker, or the image data starts: no Adobe marker before it.
          return -1;
        }
        int length = data.readUnsignedShort() - 2;
        if (marker == 0xFFEE && length >= 12) {
          byte[] segment = new byte[length];
          data.readFully(segment);
          if (segment[0] == 'A' && segment[1] == 'd' && segment[2] == 'o' && segment[3] == 'b'
              && segment[4] == 'e') {
            return segment[11] & 0xff;
          }
        } else {
          data.skipBytes(length);
        }
      }
    } catch (EOFException e) {
      return -1;
    } catch (IOException e) {
      return -1;
    }
  }
}
