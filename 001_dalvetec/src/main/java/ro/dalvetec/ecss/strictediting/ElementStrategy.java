package ro.dalvetec.ecss.strictediting;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The strategy that inserts the content inside the element right after the caret, or right
 * before it, when it is valid there and not at the caret.
 */
public class ElementStrategy extends PositionStrategy {
  /** The styles of the document. */
  private final StyleSheetProvider styleSheetProvider;

  /** Gives the strategies of the editor. */
  private final Supplier<StrategyProvider> strategyProvider;

  /**
   * @param controller The controller of the document.
   * @param styleSheetProvider The styles of the document.
   * @param strategyProvider Gives the strategies of the editor.
   */
  public ElementStrategy(EditController controller, StyleSheetProvider styleSheetProvider,
      Supplier<StrategyProvider> strategyProvider) {
    super(controller);
    this.styleSheetProvider = styleSheetProvider;
    this.strategyProvider = strategyProvider;
  }

  @Override
  public List<Solution> computeSolutions(AuthorDocumentFragment[] fragments,
      ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation,
      Object stopper) throws BadLocationException {
    List<Solution> solutions = new ArrayList<>();
    addInsideNeighbours(fragments, descriptions, offset, insertLocation, solutions);
    return solutions;
  }

  @Override
  public String toString() {
    return "Element strategy";
  }
}
