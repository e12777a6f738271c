package ro.dalvetec.ecss.component.editor;

import ro.dalvetec.ecss.css.LabelContent;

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
}
