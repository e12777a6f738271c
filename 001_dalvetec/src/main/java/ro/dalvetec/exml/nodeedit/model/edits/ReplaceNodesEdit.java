package ro.dalvetec.exml.nodeedit.model.edits;

import javax.swing.undo.AbstractUndoableEdit;

import java.util.List;
import ro.dalvetec.exml.nodeedit.ui.EditOperationContext;
import ro.dalvetec.exml.s.undo.EditorPage;
import ro.dalvetec.exml.xmltree.XmlNode;

/**
 * The replace nodes edit.
 */
public class ReplaceNodesEdit extends AbstractUndoableEdit {
  /** The editor page. */
  private EditorPage editorPage;
  /** The editor page2. */
  private EditorPage editorPage2;
  /** The context. */
  private EditOperationContext context;
  /** The parents. */
  private List parents;
  /** The targets. */
  private XmlNode[] targets;
  /** The replacements. */
  private XmlNode[] replacements;
  /** The post. */
  private boolean post;
  /** The compat. */
  private boolean compat;

  /**
   * Constructor.
   * @param editorPage The editor page.
   * @param editorPage2 The editor page2.
   * @param context The context.
   * @param parents The parents.
   * @param targets The targets.
   * @param replacements The replacements.
   * @param post The post.
   * @param compat The compat.
   */
  public ReplaceNodesEdit(EditorPage editorPage, EditorPage editorPage2, EditOperationContext context, List parents, XmlNode[] targets, XmlNode[] replacements, boolean post, boolean compat) {
    this.editorPage = editorPage;
    this.editorPage2 = editorPage2;
    this.context = context;
    this.parents = parents;
    this.targets = targets;
    this.replacements = replacements;
    this.post = post;
    this.compat = compat;
  }

  /**
   * Performs the edit: tells the page's listener which nodes it changes.
   */
  public void perform() {
    editorPage2.nodesDeleted(targets);
    editorPage2.nodesInserted(replacements);
  }

  /**
   * Tells the page's listener that the change is taken back.
   */
  @Override
  public void undo() {
    super.undo();
    editorPage2.nodesDeleted(replacements);
    editorPage2.nodesInserted(targets);
  }

  /**
   * Tells the page's listener that the change is made again.
   */
  @Override
  public void redo() {
    super.redo();
    editorPage2.nodesDeleted(targets);
    editorPage2.nodesInserted(replacements);
  }
}
