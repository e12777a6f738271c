package ro.dalvetec.exml.nodeedit.model.edits;

import javax.swing.undo.AbstractUndoableEdit;

import java.util.List;
import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;
import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * The remove nodes edit.
 */
public class RemoveNodesEdit extends AbstractUndoableEdit {
  /** The nodes. */
  private List nodes;
  /** The editor page. */
  private EditorPage editorPage;
  /** The editor page2. */
  private EditorPage editorPage2;
  /** The context. */
  private EditOperationContext context;
  /** The light weight. */
  private boolean lightWeight;

  /**
   * Constructor.
   * @param nodes The nodes.
   * @param editorPage The editor page.
   * @param editorPage2 The editor page2.
   * @param context The context.
   * @param lightWeight The light weight.
   */
  public RemoveNodesEdit(List nodes, EditorPage editorPage, EditorPage editorPage2, EditOperationContext context, boolean lightWeight) {
    this.nodes = nodes;
    this.editorPage = editorPage;
    this.editorPage2 = editorPage2;
    this.context = context;
    this.lightWeight = lightWeight;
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
