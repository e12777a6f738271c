package ro.dalvetec.ecss.component.editor;

import ro.dalvetec.ecss.css.EditorContent;
import ro.dalvetec.ecss.css.LabelContent;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The author editor component.
 */
public class AuthorEditorComponent {
  /** The content. */
  public LabelContent content;

  /** The index. */
  public Object index;

  /** The node. */
  public Object node;

  /** The author node. */
  private AuthorNode authorNode;

  /** The editor content. */
  private EditorContent editorContent;

  /** The value. */
  private int value;

  /**
   * Constructor.
   */
  public AuthorEditorComponent(AuthorNode authorNode, EditorContent editorContent, int value) {
    this.authorNode = authorNode;
    this.editorContent = editorContent;
    this.value = value;
  }
}
