package ro.dalvetec.ui;

import java.awt.Point;
import java.awt.dnd.DnDConstants;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.action.dnd.DropFeedback;
import ro.dalvetec.ui.action.dnd.TreeDropInfo;

/**
 * The base of the trees with drag and drop: subclasses tell whether drag and drop is enabled,
 * which objects the selected paths transfer and which drop action a place accepts.
 */
public class BaseTree extends JTree {

  /** The translator. */
  protected static final Translator messages = I18nSupport.getTranslator();

  /** How a drop place is shown. */
  protected DropFeedback dropFeedback = DropFeedback.TREE;

  /** Handles the drops, may be null. */
  private Object dropHandler;

  /**
   * A tree of the default sample model.
   */
  public BaseTree() {
    super();
  }

  /**
   * @param model The model.
   */
  public BaseTree(TreeModel model) {
    super(model);
  }

  /**
   * @param handler Handles the drops, may be null.
   */
  public void setDropHandler(Object handler) {
    this.dropHandler = handler;
  }

  /**
   * @return Handles the drops, may be null.
   */
  public Object getDropHandler() {
    return dropHandler;
  }

  /**
   * @return How a drop place is shown.
   */
  public DropFeedback getDropFeedback() {
    return dropFeedback;
  }

  /**
   * Where a drop on a path goes: into the node of the path, at an index.
   *
   * @param path  The path, null for the root.
   * @param index The index among the children, -1 for the end.
   * @return The drop info.
   */
  public TreeDropInfo getDropInfo(TreePath path, int index) {
    Object node = path != null ? path.getLastPathComponent()
        : getModel() != null ? getModel().getRoot() : null;
    return new TreeDropInfo(node, index);
  }

  /**
   * @return <code>true</code> if drag and drop is enabled; <code>false</code> by default.
   */
  protected boolean isDragAndDropEnabled() {
    return false;
  }

  /**
   * @return <code>true</code> if dragging starts by itself; <code>false</code> by default.
   */
  protected boolean isAutoDragEnabled() {
    return false;
  }

  /**
   * @param activePath The path under the mouse.
   * @param location   The location of the mouse.
   * @return The drop action accepted there; none by default.
   */
  protected int getDropAction(TreePath activePath, Point location) {
    return DnDConstants.ACTION_NONE;
  }

  /**
   * @param paths The paths.
   * @return The objects transferred for them: their last components by default.
   */
  protected Object[] getTransferObjects(TreePath[] paths) {
    if (paths == null) {
      return new Object[0];
    }
    Object[] r = new Object[paths.length];
    for (int i = 0; i < paths.length; i++) {
      r[i] = paths[i].getLastPathComponent();
    }
    return r;
  }

  /**
   * @param paths The paths.
   * @return The URLs of the nodes of the paths; none by default.
   */
  protected List<URL> getSelectedUrls(TreePath[] paths) {
    return new ArrayList<>();
  }

  /**
   * @param node A node.
   * @return Its text.
   */
  public String getNodeText(Object node) {
    return convertValueToText(node, false, false, true, 0, false);
  }

  /**
   * Removes from the selection the paths no longer in the tree.
   *
   * @param missingPaths The paths no longer in the tree.
   */
  public void removeMissingPaths(TreePath[] missingPaths) {
    if (missingPaths != null) {
      removeSelectionPaths(missingPaths);
    }
  }
}
