package ro.dalvetec.exml.nodeedit.model.edits;

import javax.swing.undo.AbstractUndoableEdit;

import java.util.List;
import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;
import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * The insert nodes edit.
 */
public class InsertNodesEdit extends AbstractUndoableEdit {
  /** The editor page. */
  private EditorPage editorPage;
  /** The editor page2. */
  private EditorPage editorPage2;
  /** The context. */
  private EditOperationContext context;
  /** The refs. */
  private List refs;
  /** The children. */
  private XmlNode[] children;
  /** The mark. */
  private XmlNode mark;
  /** The pos. */
  private int pos;
  /** The before. */
  private boolean before;
  /** The update. */
  private boolean update;

  /**
   * Constructor.
   * @param editorPage The editor page.
   * @param editorPage2 The editor page2.
   * @param context The context.
   * @param refs The refs.
   * @param children The children.
   * @param mark The mark.
   * @param pos The pos.
   * @param before The before.
   * @param update The update.
   */
  public InsertNodesEdit(EditorPage editorPage, EditorPage editorPage2, EditOperationContext context, List refs, XmlNode[] children, XmlNode mark, int pos, boolean before, boolean update) {
    this.editorPage = editorPage;
    this.editorPage2 = editorPage2;
    this.context = context;
    this.refs = refs;
    this.children = children;
    this.mark = mark;
    this.pos = pos;
    this.before = before;
    this.update = update;
  }

  /**
   * Performs the edit: tells the page's listener which nodes it changes.
   */
  public void perform() {
    editorPage2.nodesInserted(children);
  }

  /**
   * Tells the page's listener that the change is taken back.
   */
  @Override
  public void undo() {
    super.undo();
    editorPage2.nodesDeleted(children);
  }

  /**
   * Tells the page's listener that the change is made again.
   */
  @Override
  public void redo() {
    super.redo();
    editorPage2.nodesInserted(children);
  }
}
