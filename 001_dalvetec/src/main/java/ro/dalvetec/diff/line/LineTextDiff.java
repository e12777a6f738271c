package ro.dalvetec.diff.line;

import java.util.List;

import ro.dalvetec.diff.DiffComputer;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.text.AbstractTextDiffer;
import ro.dalvetec.diff.ui.files.DiffTextDocument;

/**
 * Compute diff base on lines.
 */
public class LineTextDiff extends AbstractTextDiffer {

  /**
   * Flag for text aligning. If <code>true</code> then the difference texts is passed trough the 
   * aligning process.
   */
  protected final boolean alignmentEnabled;

  /**
   * Constructor.
   */
  public LineTextDiff() {
    // Alignment is on by default.
    this.alignmentEnabled = true;
  }
  
  /**
   * Constructor.
   */
  public LineTextDiff(boolean alignmentEnabled) {
    this.alignmentEnabled = alignmentEnabled;
  }

  /**
   * @see ro.dalvetec.diff.text.AbstractTextDiffer#compute()
   */
  @Override
  public List compute() throws DiffException {
    // Compute diffs
    DocumentLineSplitter engine = new DocumentLineSplitter();

    // One splitter serves both documents. Each initialize rebinds it, so the left blocks must be
    // computed before the right document is set.
    engine.initialize(leftDocument, diffInfo);
    List lines1 = engine.computeBlocks();
    reportProgress(2);

    // Stop point between the two splits.
    execute();

    engine.initialize(rightDocument, diffInfo);
    List lines2 = engine.computeBlocks();
    
    List resultVector = computeDiffEntries(lines1, lines2);
    if (alignmentEnabled) {
      // With no differences, progress jumps straight to 100, and alignment still runs on the empty
      // list.
      if (resultVector.isEmpty()) {
        // Signal all completed.
        reportProgress(100);
      }
  
      // We have the diffs now make text alignment
      DiffTextDocument text1 = new DiffTextDocument(leftDocument);
      DiffTextDocument text2 = new DiffTextDocument(rightDocument);
      
      // The aligned entries replace the line-level ones.
      resultVector = DiffComputer.compare(resultVector, diffInfo, text1, text2, false, this, progressListener);
    }
    
    return resultVector;
  }

  /**
   * @see ro.dalvetec.diff.text.AbstractTextDiffer#getType()
   */
  @Override
  public int getType() {
    return 3;
  }

  /**
   * @return Flag for computation of text alignment.
   */
  public boolean isAlignmentEnabled() {
    return alignmentEnabled;
  }
}
