package ro.dalvetec.exml.nodeedit.model.edits;

import java.util.List;

import javax.swing.undo.AbstractUndoableEdit;

import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;
import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * An undoable change of the selected nodes of a tree editor page. The nodes are changed in place
 * before the edit is posted; the edit tells the page's listeners which nodes changed when it is
 * performed, taken back or made again, so they show the nodes anew.
 */
public class NodesEdit extends AbstractUndoableEdit {
  /** The page whose listeners are told of the changed nodes. */
  private final EditorPage listenersPage;
  /** The changed nodes. */
  private final List<?> nodes;

  /**
   * Constructor.
   *
   * @param page The edited page.
   * @param listenersPage The page whose listeners are told of the changed nodes.
   * @param context Not used: the nodes are already changed.
   * @param nodes The changed nodes.
   * @param removedNode Not used: the removed node is among the changed nodes' parents.
   * @param last Not used.
   * @param first Not used.
   * @param update Not used: the listeners are always told.
   */
  public NodesEdit(EditorPage page, EditorPage listenersPage, EditOperationContext context, List<?> nodes,
      XmlNode removedNode, boolean last, boolean first, boolean update) {
    this.listenersPage = listenersPage;
    this.nodes = nodes;
  }

  /**
   * Performs the edit: tells the page's listeners which nodes changed.
   */
  public void perform() {
    listenersPage.nodesModified(nodes.toArray(new XmlNode[0]));
  }

  /**
   * Tells the page's listeners that the change of the nodes is taken back.
   */
  @Override
  public void undo() {
    super.undo();
    listenersPage.nodesModified(nodes.toArray(new XmlNode[0]));
  }

  /**
   * Tells the page's listeners that the change of the nodes is made again.
   */
  @Override
  public void redo() {
    super.redo();
    listenersPage.nodesModified(nodes.toArray(new XmlNode[0]));
  }
}
