package ro.dalvetec.ecss.strictediting.solution;

import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;

/**
 * The fragments paste action.
 */
public class FragmentsPasteAction {
  /** The author document fragments. */
  private AuthorDocumentFragment[] authorDocumentFragments;

  /** The value. */
  private int value;

  /** The value2. */
  private int value2;

  /**
   * Constructor.
   */
  public FragmentsPasteAction(AuthorDocumentFragment[] authorDocumentFragments, int value, int value2) {
    this.authorDocumentFragments = authorDocumentFragments;
    this.value = value;
    this.value2 = value2;
  }

  /**
   * Apply.
   */
  public SchemaAwareHandlerResult apply(EditorComponent editorComponent) {
    return null;
  }
}
