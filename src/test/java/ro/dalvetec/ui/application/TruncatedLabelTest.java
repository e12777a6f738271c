package ro.dalvetec.ui.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * The label that truncates a long text (a path) to its width, keeping the whole text as its tool
 * tip.
 */
public class TruncatedLabelTest {

  /**
   * A text wider than the label is cut in the middle; one that fits stays whole.
   */
  @Test
  public void testTruncate() {
    TruncatedLabel label = new TruncatedLabel();
    label.setSize(80, 20);
    String path = "/home/user/projects/documentation/topics/installation/requirements.dita";
    label.setText(path);
    assertEquals(path, label.getToolTipText());
    String shown = label.getText();
    assertTrue(shown, shown.length() < path.length());
    assertTrue(shown, shown.startsWith("/ho") && shown.contains("...") && shown.endsWith("dita"));
    assertTrue(label.getFontMetrics(label.getFont()).stringWidth(shown) <= 80);

    label.setText("a.dita");
    assertEquals("a.dita", label.getText());
  }
}
