package ro.dalvetec.exml.project;

import java.awt.dnd.DnDConstants;
import java.util.ArrayList;
import java.util.List;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import java.io.File;

/**
 * The project drop handler.
 */
public class ProjectDropHandler {
  /** The reference as file. */
  private File referenceAsFile;
  /** The object. */
  private Object object;
  /** The project view. */
  private ProjectView projectView;

  /**
   * Constructor.
   * @param referenceAsFile The reference as file.
   * @param object The object.
   */
  public ProjectDropHandler(File referenceAsFile, Object object) {
    this.referenceAsFile = referenceAsFile;
    this.object = object;
  }

  /**
   * Constructor.
   * @param projectView The project view.
   */
  public ProjectDropHandler(ProjectView projectView) {
    this.projectView = projectView;
  }
  /**
   * Tells if the nodes of the source paths can be dropped on a node: not on one of them, nor, for
   * a move, inside one of them.
   * @param node The target node.
   * @param sourcePaths The paths of the dropped nodes.
   * @param value The drop action.
   * @param flag <code>true</code> for a paste.
   * @return <code>true</code> if the nodes can be dropped there.
   */
  public boolean canDrop(Object node, TreePath[] sourcePaths, int value, boolean flag) {
    if (node == null || sourcePaths == null || sourcePaths.length == 0) {
      return false;
    }
    for (TreePath path : sourcePaths) {
      Object source = path.getLastPathComponent();
      if (source == node) {
        return false;
      }
      if (value == DnDConstants.ACTION_MOVE && node instanceof TreeNode) {
        for (TreeNode parent = ((TreeNode) node).getParent(); parent != null; parent = parent.getParent()) {
          if (parent == source) {
            return false;
          }
        }
      }
    }
    return true;
  }

  /**
   * Drops (pastes) project nodes into a node of the project: moved nodes leave their place,
   * copied ones are deep copies; the project is then marked modified and its tree rebuilt.
   * @param node The target node.
   * @param object The dropped nodes.
   * @param value The index among the target's children the nodes go at (past the end: appended).
   * @param flag <code>true</code> to move the nodes, <code>false</code> to copy them.
   * @return The list of the nodes now in the target, empty when nothing was dropped.
   */
  public Object drop(Object node, Object[] object, int value, boolean flag) {
    List<Node> dropped = new ArrayList<Node>();
    if (!(node instanceof Node) || object == null) {
      return dropped;
    }
    Node target = (Node) node;
    Node before = childAt(target, value);
    for (Object o : object) {
      if (!(o instanceof Node) || o == target) {
        continue;
      }
      Node source = (Node) o;
      Node placed;
      if (flag) {
        if (projectView != null && !projectView.canMoveNode(source, target, true)) {
          continue;
        }
        if (source == before) {
          before = before.getNextSibling();
        }
        if (source.getParentNode() != null) {
          source.getParentNode().removeChild(source);
        }
        placed = source;
      } else {
        Document doc = target instanceof Document ? (Document) target : target.getOwnerDocument();
        placed = doc != null ? doc.importNode(source, true) : source.cloneNode(true);
      }
      target.insertBefore(placed, before);
      dropped.add(placed);
    }
    changed(dropped);
    return dropped;
  }

  /**
   * @param parent A node.
   * @param index An index among its children.
   * @return The child at the index, <code>null</code> when the index is past the children.
   */
  private static Node childAt(Node parent, int index) {
    NodeList children = parent.getChildNodes();
    return index >= 0 && index < children.getLength() ? children.item(index) : null;
  }

  /**
   * Marks the project modified and shows the new nodes, when some were added.
   * @param added The added nodes.
   */
  private void changed(List<Node> added) {
    if (projectView != null && !added.isEmpty()) {
      projectView.setModified(true);
      projectView.rebuildTree();
      projectView.fireProjectChanged();
    }
  }

  /**
   * Gives the action of dropping files on a node.
   * @param value The requested drop action.
   * @param data The dropped files.
   * @param node The target node.
   * @param flag <code>true</code> for a paste.
   * @return The requested action, or {@link DnDConstants#ACTION_NONE} when there is no target or
   *     no file.
   */
  public int getFileDropAction(int value, List<File> data, Object node, boolean flag) {
    return node != null && data != null && !data.isEmpty() ? value : DnDConstants.ACTION_NONE;
  }

  /**
   * Adds dropped (pasted) files to a node of the project: the project view makes their nodes,
   * which go among the target's children at the index.
   * @param node The target node.
   * @param object The dropped files.
   * @param index The index among the target's children (past the end: appended).
   */
  public void dropFiles(Object node, Object[] object, int index) {
    if (!(node instanceof Node) || object == null || projectView == null) {
      return;
    }
    List<File> files = new ArrayList<File>();
    for (Object o : object) {
      if (o instanceof File) {
        files.add((File) o);
      }
    }
    Node target = (Node) node;
    ProjectTreeModel model = projectView.getProjectTreeModel();
    TreePath parentPath = model != null ? new TreePath(model.getPathToNode(target)) : new TreePath(target);
    List<Node> created = projectView.createNodesForFiles(files, parentPath);
    List<Node> added = new ArrayList<Node>();
    Node before = childAt(target, index);
    if (created != null) {
      for (Node n : created) {
        if (n.getParentNode() == null) {
          // Not yet placed by the view.
          target.insertBefore(n, before);
        }
        added.add(n);
      }
    }
    changed(added);
  }
}
