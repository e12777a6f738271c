package ro.dalvetec.ecss.images;

import java.awt.Image;
import java.awt.image.WritableRaster;
import java.net.URL;

/**
 * The raster decoder.
 */
public class RasterDecoder {
  /**
   * Decode raster.
   */
  public static Image decodeRaster(WritableRaster writableRaster, URL uRL) {
    return null;
  }
}
