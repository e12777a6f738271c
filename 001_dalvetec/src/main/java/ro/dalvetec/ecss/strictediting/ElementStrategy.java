package ro.dalvetec.ecss.strictediting;

import java.util.List;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.Strategy.Weight;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The element strategy.
 */
public class ElementStrategy implements Strategy {
  /** The controller of the document. */
  private final ro.dalvetec.ecss.edit.EditController controller;

  /** Gives the styles of the document. */
  private final ro.dalvetec.ecss.css.StyleSheetProvider styleSheetProvider;

  /** Gives the provider of the other strategies. */
  private final java.util.function.Supplier<StrategyProvider> strategyProvider;

  /**
   * Constructor.
   *
   * @param controller The controller of the document.
   * @param styleSheetProvider Gives the styles of the document.
   * @param strategyProvider Gives the provider of the other strategies.
   */
  public ElementStrategy(ro.dalvetec.ecss.edit.EditController controller,
      ro.dalvetec.ecss.css.StyleSheetProvider styleSheetProvider,
      java.util.function.Supplier<StrategyProvider> strategyProvider) {
    this.controller = controller;
    this.styleSheetProvider = styleSheetProvider;
    this.strategyProvider = strategyProvider;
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
