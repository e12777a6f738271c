package ro.dalvetec.ui.application;

import static org.junit.Assert.assertTrue;

import javax.swing.plaf.basic.BasicHTML;
import javax.swing.text.View;

import org.junit.Test;

/**
 * An {@link HtmlLabel} shows its text as HTML, on one line.
 */
public class HtmlLabelTest {

  /**
   * The HTML view is made again for each text, and a long text is not wrapped.
   */
  @Test
  public void textIsShownAsHtmlOnOneLine() {
    HtmlLabel label = new HtmlLabel();
    label.setText("<html><b>short</b></html>");
    View shortView = (View) label.getClientProperty(BasicHTML.propertyKey);
    float shortWidth = shortView.getView(0).getPreferredSpan(View.X_AXIS);
    float shortHeight = shortView.getPreferredSpan(View.Y_AXIS);
    label.setText("<html><b>a much longer text, that would need several lines to wrap in</b>"
        + "</html>");
    View longView = (View) label.getClientProperty(BasicHTML.propertyKey);
    View body = longView.getView(0);
    body.setSize(50, 1000);
    assertTrue(body.getPreferredSpan(View.X_AXIS) > shortWidth);
    assertTrue(body.getPreferredSpan(View.Y_AXIS) <= shortHeight + 1);
  }
}
