package ro.dalvetec.ecss.strictediting;

import java.util.List;
import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.Strategy.Weight;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The text strategy.
 */
public class TextStrategy implements Strategy {
  /** The edit controller. */
  private EditController editController;

  /** The style sheet provider. */
  private StyleSheetProvider styleSheetProvider;

  /**
   * Constructor.
   */
  public TextStrategy(EditController editController, StyleSheetProvider styleSheetProvider) {
    this.editController = editController;
    this.styleSheetProvider = styleSheetProvider;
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
