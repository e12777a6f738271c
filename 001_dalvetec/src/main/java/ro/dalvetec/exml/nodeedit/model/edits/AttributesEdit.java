package ro.dalvetec.exml.nodeedit.model.edits;

import javax.swing.undo.AbstractUndoableEdit;

import java.util.List;
import java.util.Map;
import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;
import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * The attributes edit.
 */
public class AttributesEdit extends AbstractUndoableEdit {
  /** The editor page. */
  private EditorPage editorPage;
  /** The editor page2. */
  private EditorPage editorPage2;
  /** The context. */
  private EditOperationContext context;
  /** The refs. */
  private List refs;
  /** The values. */
  private Map values;
  /** The delete op. */
  private boolean deleteOp;

  /**
   * Constructor.
   * @param editorPage The editor page.
   * @param editorPage2 The editor page2.
   * @param context The context.
   * @param refs The refs.
   * @param values The values.
   * @param deleteOp The delete op.
   */
  public AttributesEdit(EditorPage editorPage, EditorPage editorPage2, EditOperationContext context, List refs, Map values, boolean deleteOp) {
    this.editorPage = editorPage;
    this.editorPage2 = editorPage2;
    this.context = context;
    this.refs = refs;
    this.values = values;
    this.deleteOp = deleteOp;
  }

  /**
   * Performs the edit: tells the page's listener which nodes it changes.
   */
  public void perform() {
    editorPage2.nodesModified((XmlNode[]) refs.toArray(new XmlNode[0]));
  }

  /**
   * Tells the page's listener that the change is taken back.
   */
  @Override
  public void undo() {
    super.undo();
    editorPage2.nodesModified((XmlNode[]) refs.toArray(new XmlNode[0]));
  }

  /**
   * Tells the page's listener that the change is made again.
   */
  @Override
  public void redo() {
    super.redo();
    editorPage2.nodesModified((XmlNode[]) refs.toArray(new XmlNode[0]));
  }
}
