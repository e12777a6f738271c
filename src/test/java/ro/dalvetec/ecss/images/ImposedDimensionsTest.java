package ro.dalvetec.ecss.images;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.exml.view.graphics.Dimension;

/**
 * Sizes an image as its style or a thumbnail asks.
 */
public class ImposedDimensionsTest {

  /**
   * A side given alone takes the other from the image's ratio; two sides keep the ratio when
   * asked; a scale is a percentage; a maximum width shrinks a wider image; an image that fits
   * keeps its size unless upscaling is forced.
   */
  @Test
  public void sizesFollowTheImposedValues() {
    assertEquals(new Dimension(200, 100),
        new ImposedDimensions(200, -1, 1).computeDimension(800, 400));
    assertEquals(new Dimension(200, 100),
        new ImposedDimensions(200, 300, -1, true).computeDimension(800, 400));
    assertEquals(new Dimension(200, 300),
        new ImposedDimensions(200, 300, -1, false).computeDimension(800, 400));
    assertEquals(new Dimension(166, 100),
        new ImposedDimensions(-1, -1, 50).computeDimension(333, 201));
    assertEquals(new Dimension(400, 200),
        new ImposedDimensions(-1, -1, -1, false, true, -1, 400).computeDimension(1000, 500));
    assertEquals(new Dimension(80, 40),
        new ImposedDimensions(200, 300, -1, true, false).computeDimension(80, 40));
    assertEquals(new Dimension(200, 100),
        new ImposedDimensions(200, 300, -1, true, true).computeDimension(80, 40));
  }
}
