package ro.dalvetec.ecss.component.editor;

/**
 * The author editor component.
 */
public interface AuthorEditorComponent {
  /** The content. */
  Object content = null;

  /** The index. */
  Object index = null;

  /** The node. */
  Object node = null;
}
