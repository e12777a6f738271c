package ro.dalvetec.ecss.strictediting;

import java.util.Collections;
import java.util.List;

import ro.dalvetec.ecss.edit.EditController;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.strictediting.solution.InsertSolution;
import ro.dalvetec.ecss.strictediting.solution.Solution;
import ro.dalvetec.ecss.strictediting.solution.Solution.Kind;

/**
 * The last resort of a paste that is not validated: the content goes in at the caret even where
 * it is not valid. The handler takes it only when no other strategy finds a place.
 */
public class BlockPasteStrategy extends PositionStrategy {
  /**
   * @param editController The controller of the document.
   */
  public BlockPasteStrategy(EditController editController) {
    super(editController);
  }

  @Override
  public List<Solution> computeSolutions(AuthorDocumentFragment[] fragments,
      ContentDescription[] descriptions, int offset, int pasteFlags, int insertLocation,
      Object stopper) {
    return Collections.singletonList(new InsertSolution(fragments, offset, offset,
        insertLocation, Kind.INSERT_AT_CARET_EVEN_IF_INVALID));
  }

  @Override
  public String toString() {
    return "Insert at caret even if invalid";
  }
}
