package ro.dalvetec.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JLabel;

import org.junit.Test;

import ro.dalvetec.exml.view.TextMeasurer;

/**
 * A location too long for its label keeps its start and its file name.
 */
public class StringTruncatorTest {

  @Test
  public void truncatesInTheMiddle() {
    JLabel label = new JLabel();
    TextMeasurer measurer = new TextMeasurer(label);
    measurer.configure(null, label.getFont());
    String location = "file:/home/user/projects/documentation/topics/installation/intro.dita";
    assertEquals(location, StringTruncator.truncate(location, measurer, measurer.stringWidth(location)));

    int width = measurer.stringWidth(location) / 2;
    String shown = StringTruncator.truncate(location, measurer, width);
    assertTrue(shown, measurer.stringWidth(shown) <= width);
    assertTrue(shown, shown.startsWith("file:/home") && shown.endsWith("intro.dita") && shown.contains("..."));
  }
}
