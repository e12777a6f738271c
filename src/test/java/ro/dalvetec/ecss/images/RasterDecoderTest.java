package ro.dalvetec.ecss.images;

import static org.junit.Assert.assertEquals;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.WritableRaster;
import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The raw rasters of CMYK JPEG images become RGB images: plain CMYK, and the inverted CMYK that an
 * Adobe marker announces.
 */
public class RasterDecoderTest {
  /**
   * Cyan, magenta and black of a plain CMYK raster give cyan, magenta and black; with an Adobe
   * marker in the file the same samples are read inverted.
   */
  @Test
  public void decodesCmykAndAdobeInvertedCmyk() throws Exception {
    WritableRaster raster = Raster.createBandedRaster(0, 3, 1, 4, null);
    raster.setPixel(0, 0, new int[] {255, 0, 0, 0});
    raster.setPixel(1, 0, new int[] {0, 255, 0, 0});
    raster.setPixel(2, 0, new int[] {0, 0, 0, 255});
    BufferedImage plain = (BufferedImage) RasterDecoder.decodeRaster(raster, null);
    assertEquals(0x00ffff, plain.getRGB(0, 0) & 0xffffff);
    assertEquals(0xff00ff, plain.getRGB(1, 0) & 0xffffff);
    assertEquals(0x000000, plain.getRGB(2, 0) & 0xffffff);

    // SOI, then an APP14 "Adobe" segment with transform 0 (CMYK, written inverted).
    byte[] jpeg = {(byte) 0xFF, (byte) 0xD8, (byte) 0xFF, (byte) 0xEE, 0, 14,
        'A', 'd', 'o', 'b', 'e', 0, 100, 0, 0, 0, 0, 0, (byte) 0xFF, (byte) 0xD9};
    File file = File.createTempFile("adobe", ".jpg");
    file.deleteOnExit();
    Files.write(file.toPath(), jpeg);
    WritableRaster inverted = Raster.createBandedRaster(0, 2, 1, 4, null);
    inverted.setPixel(0, 0, new int[] {0, 255, 255, 255});
    inverted.setPixel(1, 0, new int[] {255, 255, 255, 255});
    BufferedImage adobe = (BufferedImage) RasterDecoder.decodeRaster(inverted, file.toURI().toURL());
    assertEquals(0x00ffff, adobe.getRGB(0, 0) & 0xffffff);
    assertEquals(0xffffff, adobe.getRGB(1, 0) & 0xffffff);
  }
}
