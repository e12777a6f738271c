package ro.dalvetec.ecss.component.editor;

import ro.dalvetec.ecss.css.LabelContent;

/**
 * The author editor component.
 */
public interface AuthorEditorComponent {
  /** The content. */
  LabelContent content = null;

  /** The index. */
  Object index = null;

  /** The node. */
  Object node = null;
}
