package ro.dalvetec.ecss.strictediting;

import java.util.ArrayList;
import java.util.List;

import javax.swing.text.BadLocationException;

import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.solution.Solution;

/**
 * The strategy that inserts the content as a sibling of an ancestor of the caret, right after
 * or right before it, the closest ancestor first, where the content is valid.
 */
public class BlockStrategy extends PositionStrategy {
  /**
   * @param editController The controller of the document.
   */
  public BlockStrategy(EditController editController) {
    super(editController);
  }

  @Override
  public List<Solution> computeSolutions(AuthorDocumentFragment[] fragments,
      ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation,
      Object stopper) throws BadLocationException {
    List<Solution> solutions = new ArrayList<>();
    addAroundAncestors(fragments, descriptions, offset, insertLocation, solutions);
    return solutions;
  }

  @Override
  public String toString() {
    return "Block strategy";
  }
}
