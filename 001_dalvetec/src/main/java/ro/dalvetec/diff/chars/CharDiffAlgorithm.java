package ro.dalvetec.diff.chars;

import java.util.List;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.text.AbstractTextDiffer;

/**
 * CharDiff provides a char by char difference between 2 files.
 *
 *
 */
public class CharDiffAlgorithm extends AbstractTextDiffer {

    /**
     * Performs a char by char comparison when documents are small.
     * @return a list containing the DiffEntries.
     * @throws DiffException
     */
  @Override
  public List compute() throws DiffException {
        CharTokenizer tokenizer = new CharTokenizer();

        tokenizer.initialize(this.leftDocument, diffInfo);
        List leftDocumentTokens = tokenizer.computeBlocks();
    // This is a progress point between the two documents. If cancel is pending, execute() throws
    // before the right document is read.
    reportProgress(2);
        execute();
        // The tokenizer is reused; initialize() swaps the document and each computeBlocks() builds
        // a new list.
        tokenizer.initialize(this.rightDocument, diffInfo);
        List rightDocumentTokens = tokenizer.computeBlocks();
        return computeDiffEntries(leftDocumentTokens, rightDocumentTokens);
    }

    @Override
    public int getType() {
        return DiffInfo.CHARS;
    }

}
