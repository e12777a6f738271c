package ro.dalvetec.ui;

import java.awt.event.MouseEvent;

import javax.swing.JToolTip;
import javax.swing.JTree;
import javax.swing.ToolTipManager;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import ro.dalvetec.ui.tooltip.ToolTipFactory;

/**
 * A tree that shows a tool tip for the node under the mouse, given by
 * {@link #getToolTipForUserObject(Object)}.
 */
public class ToolTipTree extends JTree implements ro.dalvetec.ui.application.TreeComponent {

  /**
   * Constructor of an empty tree.
   */
  public ToolTipTree() {
    super();
    ToolTipManager.sharedInstance().registerComponent(this);
  }

  /**
   * Gives the tool tip of the node under the mouse.
   *
   * @param event The mouse event.
   * @return The tool tip, <code>null</code> when none.
   */
  @Override
  public String getToolTipText(MouseEvent event) {
    TreePath path = getPathForLocation(event.getX(), event.getY());
    if (path == null) {
      return null;
    }
    Object node = path.getLastPathComponent();
    Object userObject = node instanceof DefaultMutableTreeNode
        ? ((DefaultMutableTreeNode) node).getUserObject() : node;
    return getToolTipForUserObject(userObject);
  }

  /**
   * Gives the tool tip of a node.
   *
   * @param userObject The object of the node.
   * @return The tool tip, <code>null</code> for none (the default).
   */
  protected String getToolTipForUserObject(Object userObject) {
    return null;
  }

  /**
   * @return The tool tip of the application's look.
   */
  @Override
  public JToolTip createToolTip() {
    return ToolTipFactory.createToolTip(this);
  }
}
