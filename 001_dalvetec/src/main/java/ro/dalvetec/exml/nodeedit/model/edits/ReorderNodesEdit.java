package ro.dalvetec.exml.nodeedit.model.edits;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;
import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * An undoable move of nodes among the children of their parents, in a tree editor page. The nodes
 * are moved before the edit is posted; the edit tells the page's listeners that the parents'
 * children changed when it is performed, taken back or made again.
 */
public class ReorderNodesEdit extends AbstractUndoableEdit {
  /** The page whose listeners are told of the changed nodes. */
  private final EditorPage listenersPage;
  /** The parents whose children were reordered. */
  private final List<?> parents;

  /**
   * Constructor.
   *
   * @param page The edited page.
   * @param listenersPage The page whose listeners are told of the changed nodes.
   * @param context Not used: the nodes are already moved.
   * @param parents The parents whose children were reordered.
   * @param affectedNodes Not used: they are children of the parents.
   * @param movedNodes Not used: they are children of the parents.
   * @param moves Not used: the positions the nodes were moved by.
   * @param movedRight Not used.
   * @param update Not used: the listeners are always told.
   */
  public ReorderNodesEdit(EditorPage page, EditorPage listenersPage, EditOperationContext context,
      List<?> parents, List<?> affectedNodes, XmlNode[] movedNodes, int[] moves, boolean movedRight,
      boolean update) {
    this.listenersPage = listenersPage;
    this.parents = parents;
  }

  /**
   * Performs the edit: tells the page's listeners that the parents changed.
   */
  public void perform() {
    listenersPage.nodesModified(parents.toArray(new XmlNode[0]));
  }

  /**
   * Tells the page's listeners that the move is taken back.
   */
  @Override
  public void undo() {
    super.undo();
    listenersPage.nodesModified(parents.toArray(new XmlNode[0]));
  }

  /**
   * Tells the page's listeners that the move is made again.
   */
  @Override
  public void redo() {
    super.redo();
    listenersPage.nodesModified(parents.toArray(new XmlNode[0]));
  }
}
