package ro.dalvetec.diff;

import java.util.List;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Diff engine.
 */
public interface DiffEngine {
  /**
   * Initialize diff engine.
   *
   * @param document Document providing access to the changed content.
   * @param diffInfo Diff info.
   *
   * @throws DiffException
   */
  void initialize(SyntaxDocumentBase document, DiffInfo diffInfo) throws DiffException;

  /**
   * Compute diff blocks.
   *
   * @return Diff blocks.
   */
  List<DiffBlock> computeBlocks() throws DiffException;
}
