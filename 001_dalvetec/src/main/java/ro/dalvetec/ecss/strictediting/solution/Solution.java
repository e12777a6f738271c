package ro.dalvetec.ecss.strictediting.solution;

import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.schemaaware.SchemaAwareHandlerResult;
import ro.dalvetec.ecss.strictediting.solution.Solution.Kind;

/**
 * The solution.
 */
public interface Solution {
  /**
   * Apply.
   */
  SchemaAwareHandlerResult apply(EditorComponent editorComponent) throws javax.swing.text.BadLocationException;

  /**
   * Gets the cost.
   */
  int getCost(EditController editController);

  /**
   * Gets the id.
   */
  String getId();

  /**
   * Gets the kind.
   */
  Kind getKind();

  /**
   * Tells if fallback.
   */
  boolean isFallback();

  /**
   * The kind values.
   */
  public enum Kind {
    /** Insert at caret even if invalid. */
    INSERT_AT_CARET_EVEN_IF_INVALID,
    /** Insert at caret strip markup. */
    INSERT_AT_CARET_STRIP_MARKUP,
    /** Insert at the caret, where the content is valid. */
    INSERT_AT_CARET,
    /** Insert inside the closest element where the content is valid. */
    INSERT_IN_ELEMENT,
    /** Insert as a sibling of an ancestor, before or after it, where the content is valid. */
    INSERT_AS_SIBLING,
    /** Insert the content of the pasted elements, without them. */
    INSERT_UNWRAPPED
  }
}
