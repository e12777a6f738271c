package ro.dalvetec.syntaxhighlight;

import static org.junit.Assert.assertEquals;

import java.awt.Font;

import javax.swing.JLabel;
import javax.swing.text.Segment;

import org.junit.Test;

/**
 * Text measured in the host's font.
 */
public class StyleContextTest {

  /**
   * A segment is as wide as its characters, a point falls to the nearest character boundary, and
   * a line breaks after the last space that fits.
   */
  @Test
  public void testMeasureAndBreak() {
    JLabel host = new JLabel();
    host.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
    StyleContext styles = new StyleContext(null);
    styles.setHost(host);
    float w = styles.charWidth('m');
    char[] text = "abc def ghi".toCharArray();
    Segment s = new Segment(text, 0, text.length);
    assertEquals(w * text.length, styles.measureSegment(s, 0, 0, Font.PLAIN), 0.01);
    // Room for nine characters: "abc def " fits, so the break comes after it.
    assertEquals(8, styles.getBreakOffset(s, 0, (int) (w * 9), 0));
    // The character under a point: the nearest boundary.
    assertEquals(2, TextMeasure.offsetForX(s, styles, Font.PLAIN, 0, w * 2.4f, null, 0));
    assertEquals(3, TextMeasure.offsetForX(s, styles, Font.PLAIN, 0, w * 2.6f, null, 0));
    Segment tail = new Segment(text, 4, text.length - 4);
    assertEquals(4, styles.getBreakOffset(tail, 0, (int) (w * 5), 4));
  }
}
