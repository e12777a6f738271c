package ro.dalvetec.ecss.strictediting.solution;

import ro.dalvetec.ecss.component.EditorComponent;
import ro.dalvetec.ecss.edit.EditController;

/**
 * The solution.
 */
public interface Solution {
  /**
   * Apply.
   */
  Object apply(EditorComponent editorComponent);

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
  Object getKind();

  /**
   * Tells if fallback.
   */
  boolean isFallback();
}
