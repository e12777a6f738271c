package ro.dalvetec.ui;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;

/**
 * A text field for searches, that shows a hint (as "Filter") while it is empty.
 */
public class SearchTextField extends UndoableTextField {

  /**
   * The hint, or <code>null</code>.
   */
  private String hint;

  /**
   * @param hint The hint shown while the field is empty, <code>null</code> for none.
   */
  public void setHint(String hint) {
    this.hint = hint;
    repaint();
  }

  /**
   * @return The hint, <code>null</code> when none.
   */
  public String getHint() {
    return hint;
  }

  /**
   * Paints the field, and the hint while it is empty.
   *
   * @param g The graphics.
   */
  @Override
  protected void paintComponent(Graphics g) {
    super.paintComponent(g);
    if (hint != null && getText().isEmpty()) {
      Graphics2D g2 = (Graphics2D) g.create();
      g2.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      Color fg = getForeground();
      g2.setColor(new Color(fg.getRed(), fg.getGreen(), fg.getBlue(), 120));
      Insets in = getInsets();
      g2.drawString(hint, in.left + 2, in.top + g2.getFontMetrics().getAscent());
      g2.dispose();
    }
  }
}
