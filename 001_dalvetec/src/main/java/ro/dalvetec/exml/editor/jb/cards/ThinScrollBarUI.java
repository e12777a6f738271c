package ro.dalvetec.exml.editor.jb.cards;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JScrollBar;
import javax.swing.plaf.basic.BasicScrollBarUI;

import ro.dalvetec.ui.application.HistoryButton;

/**
 * Custom scroll bar UI that omits the arrows and track between the scrollthumb
 * and the outside border. It may be highlighted to make it clear there's
 * something to scroll.
 */
public class ThinScrollBarUI extends BasicScrollBarUI {
  /**
   * False by default, and paintThumb draws nothing unless this is set, so the bar is invisible
   * until highlighted.
   */
  private boolean highlighted;

  @Override
  protected void paintTrack(Graphics g, JComponent c, Rectangle trackBounds) {
    //Nothing is painted here,
    //so the only thing we see is the thumb
  }

  @Override
  protected void paintThumb(Graphics ig, JComponent c, Rectangle thumbBounds) {
    if (!thumbBounds.isEmpty() && scrollbar.isEnabled()) {
      if (highlighted) {
        Graphics2D g = (Graphics2D) ig;
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
            RenderingHints.VALUE_ANTIALIAS_ON);
        int w = thumbBounds.width;
        int h = thumbBounds.height;
        g.translate(thumbBounds.x, thumbBounds.y);
        g.setColor(Color.LIGHT_GRAY);
        if (scrollbar.getOrientation() == JScrollBar.HORIZONTAL) {
          // Thin bar in the bottom third of the thumb. With h=12 it starts at y=8 and is 4 px high
          // with 4 px corners.
          g.fillRoundRect(0, 2 * (h / 3), w, h / 3, h / 3, h / 3);
        } else {
          g.fillRoundRect(2 * (w / 3), 0, w / 3, h, w / 3, w / 3);
        }
        // Restores the origin on the shared Graphics so later painting is not shifted.
        ig.translate(-thumbBounds.x, -thumbBounds.y);
      }
    }
  }

  @Override
  protected JButton createIncreaseButton(int orientation) {
    HistoryButton c = new HistoryButton() {
      @Override
      public Dimension getPreferredSize() {
        // A zero size leaves the whole length to the thumb, with no room taken by arrows.
        return new Dimension(0, 0);
      }
    };
    // Kept out of the focus cycle so the hidden button is never a tab stop.
    c.setFocusable(false);
    return c;
  }

  @Override
  protected JButton createDecreaseButton(int orientation) {
    HistoryButton c = new HistoryButton() {
      @Override
      public Dimension getPreferredSize() {
        return new Dimension(0, 0);
      }
    };
    c.setFocusable(false);
    return c;
  }

  /**
   * @param b If true, the scroll thumb is drawn in a highlighted color.
   */
  public void setHighlighted(final boolean b) {
    // Takes effect on the next paint. This method does not call repaint.
    highlighted = b;
  }
  
  /**
   * Method made public for easing calling it. Otherwise, it's protected.
   */
  @Override
  public void scrollByBlock(final int direction) {
    super.scrollByBlock(direction);
  }
}
