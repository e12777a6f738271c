/*
 * Swing tabbed-pane UI that draws a one-pixel content border in the lightHighlight color and lets
 * a client property change the content insets. installUI registers a listener for FOR_VIEW_KEY,
 * and uninstallUI removes it. When the property turns TRUE, the listener replaces
 * contentBorderInsets and invalidates the pane. getContentBorderInsets then rotates those
 * top-based insets to the current tab placement. The four edge painters use small offset helpers
 * to pull the edge facing the tabs one pixel inward.
 */
package ro.dalvetec.ui.theme;

import java.awt.Graphics;
import java.awt.Insets;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicTabbedPaneUI;

import ro.dalvetec.basic.util.PlatformDetector;

/**
 * Tabbed pane UI for view tabs.
 * Changes the content border insets when the client property
 * {@link #FOR_VIEW_KEY} is set to TRUE.
 */
public class ViewTabbedPaneUI extends BasicTabbedPaneUI {

  /**
   * Client property name watched by the listener installed in installUI.
   */
  public static final String FOR_VIEW_KEY = "JTabbedPane.forView";
  
  private PropertyChangeListener propertyListener;
  /**
   * Scratch Insets that getContentBorderInsets overwrites and returns, so callers share one object
   * whose values change on each call.
   */
  private final Insets noInsets = new Insets(0, 0, 0, 0);
  

  /**
   * Creates and returns a ViewTabbedPaneUI instance for
   * the specified component.
   */
  public static ComponentUI createUI(JComponent x) {
    // A new instance per component is needed, since each UI holds its own listener and insets.
    return new ViewTabbedPaneUI();
  }

  /**
   * @see javax.swing.plaf.basic.BasicTabbedPaneUI#installUI(javax.swing.JComponent)
   */
  @Override
  public void installUI(JComponent component) {
    super.installUI(component);
    
    propertyListener = new PropertyChangeListener() {
      @Override
      public void propertyChange(PropertyChangeEvent evt) {
        // Only a new value of Boolean.TRUE changes the insets; any other value leaves the current
        // insets as they are.
        if(evt.getNewValue() == Boolean.TRUE) {
          // Top inset of 3 on macOS and 0 elsewhere; invalidate makes the next layout pick up the
          // new insets.
          contentBorderInsets = new Insets((PlatformDetector.isMacOS() ? 3 : 0), 0, 0, 0);
          tabPane.invalidate();
        }
      }
    };
    tabPane.addPropertyChangeListener(FOR_VIEW_KEY, propertyListener);
  }

  /**
   * @see javax.swing.plaf.basic.BasicTabbedPaneUI#uninstallUI(javax.swing.JComponent)
   */
  @Override
  public void uninstallUI(JComponent component) {
    if(propertyListener != null) {
      // Removal happens before super.uninstallUI, while tabPane still refers to the component.
      tabPane.removePropertyChangeListener(FOR_VIEW_KEY, propertyListener);
      propertyListener = null;
    }
    super.uninstallUI(component);
  }

  @Override
  protected Insets getContentBorderInsets(int tabPlacement) {
    // rotateInsets maps the top-based insets onto the placement. For example, (3,0,0,0) gives left
    // 3 for LEFT placement and bottom 3 for BOTTOM placement.
    rotateInsets(contentBorderInsets, noInsets, tabPlacement);
    return noInsets;
  }

  @Override
  protected void paintContentBorderTopEdge(Graphics g, int tabPlacement, int selectedIndex,
      int x, int y, int w, int h) {
    g.setColor(lightHighlight);

    int rightEdgeY = y;
    // With TOP placement, edgeOffset adds 1, so the line runs from x to x+w-1 at y+1.
    g.drawLine(x + startXOffset(tabPlacement), rightEdgeY + edgeOffset(tabPlacement, TOP), 
        x + w - 1 + endXOffset(tabPlacement),
        rightEdgeY + edgeOffset(tabPlacement, TOP));
  }

  @Override
  protected void paintContentBorderLeftEdge(Graphics g, int tabPlacement, int selectedIndex,
      int x, int y, int w, int h) {
    g.setColor(lightHighlight);

    int rightEdgeX = x;
    g.drawLine(rightEdgeX + edgeOffset(tabPlacement, LEFT), y + startYOffset(tabPlacement),
        rightEdgeX + edgeOffset(tabPlacement, LEFT),
        y + h - 1 + endYOffset(tabPlacement));
  }

  @Override
  protected void paintContentBorderRightEdge(Graphics g, int tabPlacement, int selectedIndex,
      int x, int y, int w, int h) {
    g.setColor(lightHighlight);

    int rightEdgeX = x + w - 1;
    g.drawLine(rightEdgeX + edgeOffset(tabPlacement, RIGHT), y + startYOffset(tabPlacement),
        rightEdgeX + edgeOffset(tabPlacement, RIGHT),
        y + h - 1 + endYOffset(tabPlacement));
  }

  @Override
  protected void paintContentBorderBottomEdge(Graphics g, int tabPlacement, int selectedIndex,
      int x, int y, int w, int h) {
    g.setColor(lightHighlight);

    int bottomEdgeY = y + h - 1;
    // With BOTTOM placement, edgeOffset gives -1, so the line is drawn at y+h-2 instead of y+h-1.
    g.drawLine(x + startXOffset(tabPlacement), bottomEdgeY + edgeOffset(tabPlacement, BOTTOM), x -
        1 + w + endXOffset(tabPlacement), bottomEdgeY + edgeOffset(tabPlacement, BOTTOM));
  }

  /**
   * Returns the offset of the given edge relative to the tab placement.
   */
  private int edgeOffset(int tabPlacement, int edge) {
    // Only the edge on the same side as the tabs moves: +1 for TOP or LEFT and -1 for RIGHT or
    // BOTTOM. Every other edge gets 0.
    int offset = 0;
    if(tabPlacement == edge) {
      if(tabPlacement == RIGHT || tabPlacement == BOTTOM) {
        offset = -1;
      } else {
        offset = 1;
      }
    }

    return offset;
  }

  /**
   * Returns the X offset based on the tab placement.
   */
  private int startXOffset(int tabPlacement) {
    int xOffset = 0;
    // With LEFT placement, horizontal edges start one pixel right, meeting the left edge that was
    // moved inward.
    if(tabPlacement == LEFT) {
      xOffset = 1;
    }
    return xOffset;
  }

  /**
   * Returns the X offset based on the tab placement.
   */
  private int endXOffset(int tabPlacement) {
    int xOffset = 0;
    // With RIGHT placement, horizontal edges end one pixel earlier, meeting the right edge that
    // was moved inward.
    if(tabPlacement == RIGHT) {
      xOffset = -1;
    }
    return xOffset;
  }

  /**
   * Returns the Y offset based on the tab placement.
   */
  private int startYOffset(int tabPlacement) {
    int yOffset = 0;
    // With TOP placement, vertical edges start one pixel lower, below the top edge drawn at y+1.
    if(tabPlacement == TOP) {
      yOffset = 1;
    }
    return yOffset;
  }

  /**
   * Returns the Y offset based on the tab placement.
   */
  private int endYOffset(int tabPlacement) {
    int yOffset = 0;
    // With BOTTOM placement, vertical edges stop one pixel higher, above the bottom edge drawn at
    // y+h-2.
    if(tabPlacement == BOTTOM) {
      yOffset = -1;
    }
    return yOffset;
  }

}
