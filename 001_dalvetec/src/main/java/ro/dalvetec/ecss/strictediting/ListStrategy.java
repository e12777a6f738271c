package ro.dalvetec.ecss.strictediting;

import java.util.List;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.Strategy.Weight;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The list strategy.
 */
public class ListStrategy implements Strategy {
  /** The edit controller. */
  private EditController editController;

  /**
   * Constructor.
   */
  public ListStrategy(EditController editController) {
    this.editController = editController;
  }

  /**
   * Compute solutions.
   */
  public List<Solution> computeSolutions(AuthorDocumentFragment[] authorDocumentFragments, ContentDescription[] contentDescriptions, int value, int value2, int value3, Object value4) {
    return null;
  }

  /**
   * Gets the weight.
   */
  public Weight getWeight() {
    return null;
  }
}
