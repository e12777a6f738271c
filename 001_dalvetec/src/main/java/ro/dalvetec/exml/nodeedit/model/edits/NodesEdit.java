package ro.dalvetec.exml.nodeedit.model.edits;

import javax.swing.undo.AbstractUndoableEdit;

import java.util.List;
import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;
import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * The nodes edit.
 */
public class NodesEdit extends AbstractUndoableEdit {
  /** The editor page. */
  private EditorPage editorPage;
  /** The editor page2. */
  private EditorPage editorPage2;
  /** The edit operation context. */
  private EditOperationContext editOperationContext;
  /** The list. */
  private List list;
  /** The xml node. */
  private XmlNode xmlNode;
  /** The flag. */
  private boolean flag;
  /** The flag2. */
  private boolean flag2;
  /** The flag3. */
  private boolean flag3;

  /**
   * Constructor.
   * @param editorPage The editor page.
   * @param editorPage2 The editor page2.
   * @param editOperationContext The edit operation context.
   * @param list The list.
   * @param xmlNode The xml node.
   * @param flag The flag.
   * @param flag2 The flag2.
   * @param flag3 The flag3.
   */
  public NodesEdit(EditorPage editorPage, EditorPage editorPage2, EditOperationContext editOperationContext, List list, XmlNode xmlNode, boolean flag, boolean flag2, boolean flag3) {
    this.editorPage = editorPage;
    this.editorPage2 = editorPage2;
    this.editOperationContext = editOperationContext;
    this.list = list;
    this.xmlNode = xmlNode;
    this.flag = flag;
    this.flag2 = flag2;
    this.flag3 = flag3;
  }

  /**
   * Performs the edit: tells the page's listener which nodes it changes.
   */
  public void perform() {
    editorPage2.nodesModified((XmlNode[]) list.toArray(new XmlNode[0]));
  }

  /**
   * Tells the page's listener that the change is taken back.
   */
  @Override
  public void undo() {
    super.undo();
    editorPage2.nodesModified((XmlNode[]) list.toArray(new XmlNode[0]));
  }

  /**
   * Tells the page's listener that the change is made again.
   */
  @Override
  public void redo() {
    super.redo();
    editorPage2.nodesModified((XmlNode[]) list.toArray(new XmlNode[0]));
  }
}
