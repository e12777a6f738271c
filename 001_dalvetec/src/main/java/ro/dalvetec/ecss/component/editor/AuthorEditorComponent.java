package ro.dalvetec.ecss.component.editor;

import ro.dalvetec.ecss.css.EditorContent;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * An in-place editor of the document view: the node it edits, the editor content of the style
 * that asks for it and its index among the editors of that node.
 */
public class AuthorEditorComponent {
  /** The editor content of the style. */
  public final EditorContent content;

  /** The index of the editor among the ones of the node. */
  public final int index;

  /** The node the editor edits. */
  public final AuthorNode node;

  /**
   * Constructor.
   *
   * @param node The node the editor edits.
   * @param content The editor content of the style.
   * @param index The index of the editor among the ones of the node.
   */
  public AuthorEditorComponent(AuthorNode node, EditorContent content, int index) {
    this.node = node;
    this.content = content;
    this.index = index;
  }
}
