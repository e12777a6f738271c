package ro.dalvetec.ecss.images;

import java.awt.Image;
import java.awt.image.WritableRaster;
import java.io.IOException;
import java.net.URL;

/**
 * The raster decoder.
 */
public class RasterDecoder {
  /**
   * Decode raster.
   *
   * @throws IOException When the raster cannot be decoded.
   */
  public static Image decodeRaster(WritableRaster writableRaster, URL uRL) throws IOException {
    return null;
  }
}
