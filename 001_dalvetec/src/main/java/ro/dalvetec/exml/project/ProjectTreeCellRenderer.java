package ro.dalvetec.exml.project;

import java.awt.Component;
import java.io.File;

import javax.swing.JTree;
import javax.swing.tree.DefaultTreeCellRenderer;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import ro.dalvetec.basic.util.URLUtil;

import ro.dalvetec.ui.tree.NodeTextProvider;

/**
 * The project tree cell renderer.
 */
public class ProjectTreeCellRenderer extends DefaultTreeCellRenderer {
  /** <code>true</code> when the tree was sorted as the renderer was made. */
  private boolean initiallySorted;
  /** The project view. */
  private ProjectView projectView;
  /** <code>true</code> when the project tree is sorted. */
  private boolean sorted;
  /** <code>true</code> to show the whole path of the files. */
  private boolean fullPathShown;

  /**
   * Creates the renderer of the nodes of a project tree.
   * @param sorted <code>true</code> when the project tree is sorted.
   * @param projectView The project view.
   */
  public ProjectTreeCellRenderer(boolean sorted, ProjectView projectView) {
    this.initiallySorted = sorted;
    this.sorted = sorted;
    this.projectView = projectView;
  }

  /**
   * Is sorted.
   * @return The sorted.
   */
  public boolean isSorted() {
    return sorted;
  }

  /**
   * Is full path shown.
   * @return The full path shown.
   */
  public boolean isFullPathShown() {
    return fullPathShown;
  }
  /**
   * Gives the text a node of the project tree is shown with: the file or folder name (the whole
   * path when full paths are shown), the name of a logical folder or of the project.
   * @param node The node.
   * @param projectTree The project tree.
   * @param selected <code>true</code> when the node is selected.
   * @param unsorted <code>true</code> when the tree is not sorted.
   * @return The item info, <code>null</code> for no node.
   */
  public NodeTextProvider.ItemInfo getItemInfo(Object node, ProjectTree projectTree, boolean selected, boolean unsorted) {
    if (node == null) {
      return null;
    }
    String text = null;
    File file = fullPathShown ? ProjectNodeUtil.getFile(node) : null;
    if (file != null) {
      text = file.getAbsolutePath();
    } else {
      text = ProjectNodeUtil.getFileName(node);
    }
    if (text == null && node instanceof Element) {
      String name = ((Element) node).getAttribute("name");
      text = name.isEmpty() ? ((Element) node).getNodeName() : name;
    }
    if (text == null && node instanceof Document && projectView != null && projectView.getProjectUrl() != null) {
      text = URLUtil.extractFileName(projectView.getProjectUrl());
    }
    return new NodeTextProvider.ItemInfo(text != null ? text : String.valueOf(node));
  }

  /**
   * Shows the node with the text of its item info.
   * @see javax.swing.tree.DefaultTreeCellRenderer#getTreeCellRendererComponent(JTree, Object, boolean, boolean, boolean, int, boolean)
   */
  @Override
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded,
      boolean leaf, int row, boolean hasFocus) {
    Object shown = value;
    if (tree instanceof ProjectTree) {
      NodeTextProvider.ItemInfo info = getItemInfo(value, (ProjectTree) tree, sel, !sorted);
      if (info != null) {
        shown = info.text;
      }
    }
    return super.getTreeCellRendererComponent(tree, shown, sel, expanded, leaf, row, hasFocus);
  }
}
