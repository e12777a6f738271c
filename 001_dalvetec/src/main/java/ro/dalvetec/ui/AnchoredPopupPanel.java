package ro.dalvetec.ui;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;
import javax.swing.JRootPane;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Generic class for a popup panel that can be anchored to a component. Can not be resized or moved. 
 */
public class AnchoredPopupPanel extends JPanel {

  /**
   * Logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(AnchoredPopupPanel.class.getName());
  /**
   * The owner component.
   */
  protected JComponent owner;
  

  /**
   * Constructor.
   * 
   * @param owner Owner component.
   */
  public AnchoredPopupPanel(JComponent owner) {
    this.owner = owner;
    // The panel is non-opaque, so areas not painted by its children show what lies beneath.
    setOpaque(false);
  }

  /**
   * Makes the panel visible.
   *
   * @param where Location for the panel.
   */
  public void showAt(Point where) {
    // Find the root pane and compute the location
    JRootPane rootPane = ClipboardUtil.findRootPane(owner);
    // If the owner has no root pane, nothing is shown.
    if (rootPane != null) {
      Dimension ps = getPreferredSize();
      // The point is in the owner's coordinates, and the size is the panel's preferred size.
      placeInPane(rootPane,
          new Rectangle(where.x, where.y, ps.width, ps.height));
    }
  }
  
  /**
   * Get the location of this panel relative to the component that 
   * this panel is anchored to. 
   * 
   * @return The location.
   */
  public Point getAnchorLocation() {
    Rectangle bounds = getBounds();
    // The panel's bounds are translated from the root pane into the owner's coordinates.
    Point result = ClipboardUtil.convertPoint(ClipboardUtil.findRootPane(owner), bounds.x, bounds.y, owner);
    
    return result;
  }

  /**
   * Place the panel in the handling root pane. Customize this if you want
   * to place it at a different place. By default the panel will be placed at the
   * point specified.
   *
   * @param rootPane The root pane (handling the layered pane) where the panel
   * must be contained.
   * @param bounds The location for the panel.
   */
  protected void placeInPane(JRootPane rootPane, Rectangle bounds) {
    JLayeredPane layeredPane = rootPane.getLayeredPane();
    // Bounds arrive in the owner's coordinates but the panel lives in the layered pane, so they
    // are converted there first. The rectangle is changed in place.
    Point where = ClipboardUtil.convertPoint(owner, bounds.x, bounds.y, layeredPane);
    bounds.x = where.x;
    bounds.y = where.y;
    setBounds(bounds);
    // The panel is added only when not yet showing. Repositioning a visible panel just moves it
    // and does not add it twice.
    if (!isShowing()) {
      // Makes the panel physically visible.
      setPanelVisible(true);
    }
    repaint();
  }

  /**
   * Sets the panel visibility.
   *
   * @param visible <code>true</code> to show the panel,
   * <code>false</code> otherwise.
   */
  protected void setPanelVisible(boolean visible) {
    super.setVisible(visible);
    JRootPane rootPane = ClipboardUtil.findRootPane(owner);
    if (rootPane != null) {
      JLayeredPane layeredPane = rootPane.getLayeredPane();
      if (!visible) {
        // Hiding removes the panel from the layered pane, not just its visibility.
        layeredPane.remove(AnchoredPopupPanel.this);
      } else {
        // The popup layer keeps the panel above the regular content of the window.
        layeredPane.add(AnchoredPopupPanel.this, JLayeredPane.POPUP_LAYER);
      }
    } else if (logger.isDebugEnabled()) {
      logger.debug("Set visible " + visible + " No root page from " + rootPane);
    }
  }

  /**
   * Hides the panel.
   */
  public void hidePanel() {
    setPanelVisible(false);
  }
}
