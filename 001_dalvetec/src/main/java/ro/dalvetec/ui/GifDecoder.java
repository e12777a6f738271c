package ro.dalvetec.ui;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

/**
 * Decodes a GIF image to its first frame.
 */
public class GifDecoder {

  /**
   * Private constructor, static access only.
   */
  private GifDecoder() {
  }

  /**
   * Decodes the first frame of a GIF.
   *
   * @param in The GIF data.
   * @return The image, or <code>null</code> if the data holds none.
   * @throws IOException When the data cannot be read.
   */
  public static BufferedImage decode(InputStream in) throws IOException {
    return ImageIO.read(in);
  }
}
