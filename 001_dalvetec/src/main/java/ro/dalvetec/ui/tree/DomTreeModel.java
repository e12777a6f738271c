package ro.dalvetec.ui.tree;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTree;
import javax.swing.tree.TreePath;
import javax.swing.undo.AbstractUndoableEdit;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.UndoManager;
import javax.swing.undo.UndoableEdit;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

import ro.dalvetec.ui.tree.actions.BaseTreeAction;
import ro.dalvetec.ui.tree.ue.AbstractTreeEdit;
import ro.dalvetec.ui.tree.ue.MoveNodeEdit;
import ro.dalvetec.ui.tree.ue.MoveNodeEdit2;
import ro.dalvetec.ui.tree.ue.SelectableTree;

/**
 * The nodes of an XML document as the tree editor shows them: the document holds its top level
 * nodes, an element its attributes and then its child nodes (the text made only of whitespace is
 * not shown). The tree edits tell it what they changed, and it keeps their undo history.
 */
public class DomTreeModel extends TreeModelBase implements NotifiableTree,
    BaseTreeAction.MovableTreeModel, TreeUndoSupport {

  /**
   * The mode of {@link #moveNode(Object, short)} that moves a node after its next sibling.
   */
  public static final short MOVE_DOWN = 1;

  /**
   * The mode of {@link #moveNode(Object, short)} that moves a node before its previous sibling.
   */
  public static final short MOVE_UP = 0;

  /**
   * The document, <code>null</code> before one is shown.
   */
  private Document document;

  /**
   * The tree showing the model, whose selection the edits keep.
   */
  private final JTree tree;

  /**
   * The edits of the document, to undo and redo.
   */
  private final History undoManager = new History();

  /**
   * The undo history, which tells the edit that an undo would undo.
   */
  private static class History extends UndoManager {
    /**
     * @return The edit an undo would undo, <code>null</code> if none.
     */
    UndoableEdit nextToUndo() {
      return editToBeUndone();
    }
  }

  /**
   * The edit that gathers the edits made until {@link #endCompoundEdit()}, <code>null</code> when
   * none is begun.
   */
  private CompoundEdit compoundEdit;

  /**
   * @param tree The tree showing the model, whose selection the edits keep.
   */
  public DomTreeModel(JTree tree) {
    this.tree = tree;
  }

  /**
   * Shows another document, with an empty undo history.
   *
   * @param document The document.
   */
  public void setDocument(Document document) {
    this.document = document;
    compoundEdit = null;
    undoManager.discardAllEdits();
    fireTreeStructureChanged();
  }

  /**
   * @return The document.
   */
  public Document getDocument() {
    return document;
  }

  /**
   * Performs an edit of the document and adds it to the undo history (to the compound edit begun,
   * if any).
   *
   * @param edit The edit.
   */
  public void perform(AbstractTreeEdit edit) {
    edit.performEdit();
    if (compoundEdit != null) {
      compoundEdit.addEdit(edit);
    } else {
      undoManager.addEdit(edit);
    }
  }

  /**
   * @param node A node of the document.
   * @return The nodes the tree shows under it.
   */
  private List<Node> children(Object node) {
    List<Node> children = new ArrayList<>();
    Node parent = (Node) node;
    NamedNodeMap attributes = parent.getNodeType() == Node.ELEMENT_NODE ? parent.getAttributes() : null;
    if (attributes != null) {
      for (int i = 0; i < attributes.getLength(); i++) {
        children.add(attributes.item(i));
      }
    }
    if (parent.getNodeType() == Node.ELEMENT_NODE || parent.getNodeType() == Node.DOCUMENT_NODE) {
      for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
        boolean whitespace = child.getNodeType() == Node.TEXT_NODE && child.getNodeValue().trim().isEmpty();
        if (!whitespace && child.getNodeType() != Node.DOCUMENT_TYPE_NODE) {
          children.add(child);
        }
      }
    }
    return children;
  }

  @Override
  public Object getRoot() {
    return document;
  }

  @Override
  public Object getChild(Object parent, int index) {
    return children(parent).get(index);
  }

  @Override
  public int getChildCount(Object parent) {
    return children(parent).size();
  }

  @Override
  public int getIndexOfChild(Object parent, Object child) {
    return parent == null ? -1 : children(parent).indexOf(child);
  }

  /**
   * @param node A node of the document.
   * @return The node the tree shows it under, <code>null</code> for the document.
   */
  private static Node parentOf(Node node) {
    return node.getNodeType() == Node.ATTRIBUTE_NODE ? ((Attr) node).getOwnerElement() : node.getParentNode();
  }

  @Override
  public Object[] getPathToRoot(Object node) {
    List<Object> path = new ArrayList<>();
    for (Node n = (Node) node; n != null; n = parentOf(n)) {
      path.add(0, n);
    }
    return path.toArray();
  }

  @Override
  public void nodeChanged(Object node) {
    Node parent = parentOf((Node) node);
    int index = getIndexOfChild(parent, node);
    if (index < 0) {
      nodeStructureChanged(parent != null ? parent : node);
    } else {
      fireTreeNodesChanged(getPathToRoot(parent), new int[] {index}, new Object[] {node});
    }
  }

  @Override
  public void nodeStructureChanged(Object node) {
    fireTreeStructureChangedAt(getPathToRoot(node));
  }

  @Override
  public void nodeWasInserted(Object node) {
    Node parent = parentOf((Node) node);
    int index = getIndexOfChild(parent, node);
    if (index >= 0) {
      fireTreeNodesInserted(getPathToRoot(parent), new int[] {index}, new Object[] {node});
    }
  }

  /**
   * The tree edits give the removed node first, then the node it was under and its index there.
   *
   * @see ro.dalvetec.ui.tree.NotifiableTree#nodeWasRemoved(java.lang.Object, java.lang.Object, int)
   */
  @Override
  public void nodeWasRemoved(Object removedNode, Object parentNode, int index) {
    if (index >= 0) {
      fireTreeNodesRemoved(getPathToRoot(parentNode), new int[] {index}, new Object[] {removedNode});
    } else {
      nodeStructureChanged(parentNode);
    }
  }

  /**
   * @param node A node of the document.
   * @param step 1 for the next sibling the tree shows, -1 for the previous one.
   * @return That sibling, <code>null</code> if none or if the node is an attribute or the document.
   */
  private Node sibling(Node node, int step) {
    Node parent = parentOf(node);
    if (parent == null || node.getNodeType() == Node.ATTRIBUTE_NODE) {
      return null;
    }
    List<Node> siblings = children(parent);
    int index = siblings.indexOf(node) + step;
    return index >= 0 && index < siblings.size() && siblings.get(index).getNodeType() != Node.ATTRIBUTE_NODE
        ? siblings.get(index) : null;
  }

  @Override
  public boolean canMoveNode(Object node, short mode, int count) {
    return sibling((Node) node, mode == MOVE_DOWN ? 1 : -1) != null;
  }

  /**
   * Moves a node after its next sibling ({@link #MOVE_DOWN}) or before its previous one
   * ({@link #MOVE_UP}), in a compound edit that the caller ends.
   *
   * @see ro.dalvetec.ui.tree.actions.BaseTreeAction.MovableTreeModel#moveNode(java.lang.Object, short)
   */
  @Override
  public Object moveNode(Object node, short mode) {
    Node sibling = sibling((Node) node, mode == MOVE_DOWN ? 1 : -1);
    if (sibling == null) {
      return null;
    }
    beginCompoundEdit();
    SelectableTree selectable = selectableTree();
    if (mode == MOVE_DOWN) {
      perform(new MoveNodeEdit2(this, selectable, (Node) node, sibling, false));
    } else {
      // The node takes the place of its previous sibling, which goes where the node was.
      perform(new MoveNodeEdit(this, selectable, (Node) node, sibling));
    }
    return node;
  }

  /**
   * @return The selection of the tree, as the edits keep it.
   */
  public SelectableTree selectableTree() {
    return new SelectableTree() {
      @Override
      public TreePath getSelectionPath() {
        return tree.getSelectionPath();
      }

      @Override
      public void setSelectionPath(TreePath treePath) {
        tree.setSelectionPath(treePath);
      }
    };
  }

  @Override
  public void setExpandedState(TreePath path, boolean expand) {
    UndoableEdit edit = new AbstractUndoableEdit() {
      @Override
      public void undo() {
        super.undo();
        expand(path, !expand);
      }

      @Override
      public void redo() {
        super.redo();
        expand(path, expand);
      }

      @Override
      public boolean isSignificant() {
        return false;
      }
    };
    expand(path, expand);
    if (compoundEdit != null) {
      compoundEdit.addEdit(edit);
    } else {
      undoManager.addEdit(edit);
    }
  }

  /**
   * @param path A path of the tree.
   * @param expand <code>true</code> to expand it, <code>false</code> to collapse it.
   */
  private void expand(TreePath path, boolean expand) {
    if (expand) {
      tree.expandPath(path);
    } else {
      tree.collapsePath(path);
    }
  }

  @Override
  public void beginCompoundEdit() {
    if (compoundEdit == null) {
      compoundEdit = new CompoundEdit();
    }
  }

  @Override
  public void endCompoundEdit() {
    if (compoundEdit != null) {
      compoundEdit.end();
      undoManager.addEdit(compoundEdit);
      compoundEdit = null;
    }
  }

  /**
   * @return The edit that an undo would undo, <code>null</code> if none: the document is unchanged
   *         since a moment when this was the same.
   */
  public UndoableEdit getLastEdit() {
    return undoManager.nextToUndo();
  }

  @Override
  public UndoManager getUndoManager() {
    return undoManager;
  }
}
