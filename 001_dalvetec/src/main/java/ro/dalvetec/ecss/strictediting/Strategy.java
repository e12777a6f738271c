package ro.dalvetec.ecss.strictediting;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.Strategy.Weight;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The strategy.
 */
public interface Strategy {
  /**
   * Compute solutions.
   */
  List<Solution> computeSolutions(AuthorDocumentFragment[] authorDocumentFragments, ContentDescription[] contentDescriptions, int value, int value2, int value3, Object value4)
      throws javax.swing.text.BadLocationException;

  /**
   * Gets the weight.
   */
  Weight getWeight();

  /**
   * The weight values.
   */
  public enum Weight {
    /** Heavyweight. */
    HEAVYWEIGHT,
    /** Lightweight. */
    LIGHTWEIGHT
  }
}
