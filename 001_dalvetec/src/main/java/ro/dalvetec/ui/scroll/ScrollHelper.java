package ro.dalvetec.ui.scroll;

import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Scrolls a text component a line (and a column) past its caret, as when the mouse drags a
 * selection to an edge.
 */
public class ScrollHelper {

  /** How many characters a horizontal scroll goes past the caret. */
  static final int COLUMNS = 2;

  /**
   * Private constructor, static access only.
   */
  private ScrollHelper() {
  }

  /**
   * Shows the line (and the columns) after the caret.
   *
   * @param c          The text component.
   * @param horizontal <code>true</code> to scroll to the right too.
   * @param vertical   <code>true</code> to scroll down.
   * @param keepCaret  <code>true</code> to keep the caret itself in view.
   */
  public static void scrollForward(JTextComponent c, boolean horizontal, boolean vertical,
      boolean keepCaret) {
    scroll(c, horizontal, vertical, keepCaret, 1);
  }

  /**
   * Shows the line (and the columns) before the caret.
   *
   * @param c          The text component.
   * @param horizontal <code>true</code> to scroll to the left too.
   * @param vertical   <code>true</code> to scroll up.
   */
  public static void scrollBackward(JTextComponent c, boolean horizontal, boolean vertical) {
    scroll(c, horizontal, vertical, true, -1);
  }

  /**
   * @param c          The text component.
   * @param horizontal <code>true</code> to scroll horizontally.
   * @param vertical   <code>true</code> to scroll vertically.
   * @param keepCaret  <code>true</code> to keep the caret in view.
   * @param direction  1 forward, -1 backward.
   */
  private static void scroll(JTextComponent c, boolean horizontal, boolean vertical,
      boolean keepCaret, int direction) {
    if (c == null) {
      return;
    }
    try {
      Rectangle2D r2 = c.modelToView2D(c.getCaretPosition());
      if (r2 == null) {
        return;
      }
      Rectangle r = r2.getBounds();
      int lineHeight = Math.max(1, r.height);
      int charWidth = Math.max(1, c.getFontMetrics(c.getFont()).charWidth('m'));
      Rectangle target = new Rectangle(r);
      if (vertical) {
        target.y += direction * lineHeight;
      }
      if (horizontal) {
        target.x += direction * COLUMNS * charWidth;
      }
      if (keepCaret) {
        target = target.union(r);
      }
      c.scrollRectToVisible(target);
    } catch (BadLocationException e) {
      // The caret is out of the text: nothing to show.
    }
  }
}
