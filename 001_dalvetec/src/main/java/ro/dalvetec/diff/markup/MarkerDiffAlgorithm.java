package ro.dalvetec.diff.markup;

import java.util.List;

import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.text.AbstractTextDiffer;
import ro.dalvetec.diff.text.DiffEntry;

/**
 * Diff algorithm that compares the syntax highlight tokens of the documents.
 *
 *
 */
public class MarkerDiffAlgorithm extends AbstractTextDiffer {


  /**
   * Make a marker based comparison.
   *
   * @return a list containing the DiffEntries.
   * @throws DiffException
   */
  @Override
  public List<DiffEntry> compute() throws DiffException {
    MarkerTokenizer tokenizer = new MarkerTokenizer();
    tokenizer.initialize(this.leftDocument, diffInfo);
    List<DiffBlock> leftDocumentTokens = tokenizer.computeBlocks();
    // This is a progress point between the two documents. A pending cancel makes execute() throw
    // before the right side is tokenized.
    reportProgress(2);
    execute();
    // Re-initializing restores the algorithm's diffInfo, which computeBlocks() may have replaced
    // with a reduced copy for non-XML markers.
    tokenizer.initialize(this.rightDocument, diffInfo);
    List<DiffBlock> rightDocumentTokens = tokenizer.computeBlocks();
    return computeDiffEntries(leftDocumentTokens, rightDocumentTokens);
  }

  @Override
  public int getType() {
    return DiffInfo.MARKER;
  }

}
