package ro.dalvetec.exml.project;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JToolTip;
import javax.swing.Popup;
import javax.swing.PopupFactory;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.tree.TreePath;

/**
 * The project tree's hover popup: over the hovered row, shows the whole text of a node the tree's
 * visible area cuts.
 */
public class ProjectTreePopup {
  /** The project tree. */
  private ProjectTree projectTree;
  /** The bounds of the shown popup in the layered pane's coordinates, empty when hidden. */
  private java.awt.Rectangle bounds = new Rectangle();
  /** The shown popup, <code>null</code> when hidden. */
  private Popup popup;

  /**
   * Constructor.
   * @param projectTree The project tree.
   */
  public ProjectTreePopup(ProjectTree projectTree) {
    this.projectTree = projectTree;
  }

  /**
   * Hides the popup, if shown.
   */
  public void hidePopup() {
    if (popup != null) {
      popup.hide();
      popup = null;
    }
    bounds = new Rectangle();
  }

  /**
   * Shows the popup over the tree's hovered row when the row's text does not fit in the visible
   * area of the tree.
   */
  public void showPopup() {
    hidePopup();
    int row = projectTree.getHoverRow();
    Rectangle rowBounds = row >= 0 ? projectTree.getRowBounds(row) : null;
    TreePath path = row >= 0 ? projectTree.getPathForRow(row) : null;
    if (rowBounds == null || path == null || !projectTree.isShowing() || projectTree.isEditing()) {
      return;
    }
    Rectangle visible = projectTree.getVisibleRect();
    if (visible.contains(rowBounds)) {
      // The whole row is seen already.
      return;
    }
    String text = projectTree.getNodeText(path.getLastPathComponent());
    if (text == null || text.isEmpty()) {
      return;
    }
    JLabel label = new JLabel(text);
    label.setOpaque(true);
    label.setFont(projectTree.getFont());
    label.setBackground(UIManager.getColor("ToolTip.background"));
    label.setForeground(UIManager.getColor("ToolTip.foreground"));
    label.setBorder(BorderFactory.createLineBorder(new JToolTip().getForeground()));
    Point location = new Point(Math.max(rowBounds.x, visible.x), rowBounds.y);
    Rectangle treeBounds = new Rectangle(location, label.getPreferredSize());
    JRootPane rootPane = SwingUtilities.getRootPane(projectTree);
    bounds = rootPane != null
        ? SwingUtilities.convertRectangle(projectTree, treeBounds, rootPane.getLayeredPane())
        : treeBounds;
    SwingUtilities.convertPointToScreen(location, projectTree);
    popup = PopupFactory.getSharedInstance().getPopup(projectTree, label, location.x, location.y);
    popup.show();
  }

  /**
   * Get bounds.
   * @return The bounds of the shown popup in the layered pane's coordinates (the tree's root pane),
   *     empty when hidden.
   */
  public java.awt.Rectangle getBounds() {
    return bounds;
  }
}
