package ro.dalvetec.ui;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import ro.dalvetec.exml.view.graphics.ColorUtils2;

/**
 * A default color option, written by the default options through {@link ColorUtil}, reads back
 * as the color it was written with.
 */
public class ColorUtilTest {

  @Test
  public void defaultColorOptionReadsBack() {
    int[] rgb = ColorUtil.DIFF_OUTGOING_COLOR;
    assertEquals(new java.awt.Color(rgb[0], rgb[1], rgb[2]),
        ColorUtils2.getOptionAwtColor("diff.outgoing.color"));
  }
}
