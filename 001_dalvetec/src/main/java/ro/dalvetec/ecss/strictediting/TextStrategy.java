package ro.dalvetec.ecss.strictediting;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.css.StyleSheetProvider;
import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.solution.InsertSolution;
import ro.dalvetec.ecss.strictediting.solution.Solution;
import ro.dalvetec.ecss.strictediting.solution.Solution.Kind;

/**
 * The strategy for typed or pasted text: at the caret when the text is valid there, else inside
 * the element next to the caret, or beside an ancestor, wherever the text is valid.
 */
public class TextStrategy extends PositionStrategy {

  /**
   * @param editController The controller of the document.
   * @param styleSheetProvider The styles of the document; the content rules decide alone.
   */
  public TextStrategy(EditController editController, StyleSheetProvider styleSheetProvider) {
    super(editController);
  }

  @Override
  public List<Solution> computeSolutions(AuthorDocumentFragment[] fragments,
      ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation,
      Object stopper) throws BadLocationException {
    List<Solution> solutions = new ArrayList<>();
    if (isValidAt(descriptions, offset)) {
      solutions.add(new InsertSolution(fragments, offset, offset, insertLocation, Kind.INSERT_AT_CARET));
    } else {
      addInsideNeighbours(fragments, descriptions, offset, insertLocation, solutions);
      addAroundAncestors(fragments, descriptions, offset, insertLocation, solutions);
    }
    return solutions;
  }

  @Override
  public String toString() {
    return "Text strategy";
  }
}
