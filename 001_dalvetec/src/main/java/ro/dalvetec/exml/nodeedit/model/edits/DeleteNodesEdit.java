package ro.dalvetec.exml.nodeedit.model.edits;

import javax.swing.undo.AbstractUndoableEdit;

import java.util.List;
import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;
import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * The delete nodes edit.
 */
public class DeleteNodesEdit extends AbstractUndoableEdit {
  /** The nodes. */
  private List nodes;
  /** The editor page. */
  private EditorPage editorPage;
  /** The editor page2. */
  private EditorPage editorPage2;
  /** The context. */
  private EditOperationContext context;

  /**
   * Constructor.
   * @param nodes The nodes.
   * @param editorPage The editor page.
   * @param editorPage2 The editor page2.
   * @param context The context.
   */
  public DeleteNodesEdit(List nodes, EditorPage editorPage, EditorPage editorPage2, EditOperationContext context) {
    this.nodes = nodes;
    this.editorPage = editorPage;
    this.editorPage2 = editorPage2;
    this.context = context;
  }

  /**
   * Performs the edit: tells the page's listener which nodes it changes.
   */
  public void perform() {
    editorPage2.nodesDeleted((XmlNode[]) nodes.toArray(new XmlNode[0]));
  }

  /**
   * Tells the page's listener that the change is taken back.
   */
  @Override
  public void undo() {
    super.undo();
    editorPage2.nodesInserted((XmlNode[]) nodes.toArray(new XmlNode[0]));
  }

  /**
   * Tells the page's listener that the change is made again.
   */
  @Override
  public void redo() {
    super.redo();
    editorPage2.nodesDeleted((XmlNode[]) nodes.toArray(new XmlNode[0]));
  }
}
