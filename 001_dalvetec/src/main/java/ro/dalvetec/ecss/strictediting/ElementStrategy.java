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

  /**
   * @param controller The controller of the document.
   * @param styleSheetProvider The styles of the document; the content rules decide alone.
   * @param strategyProvider Gives the strategies of the editor; not needed here.
   */
  public ElementStrategy(EditController controller, StyleSheetProvider styleSheetProvider,
      Supplier<StrategyProvider> strategyProvider) {
    super(controller);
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
