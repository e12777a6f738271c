package ro.dalvetec.diff.lcs;

import org.w3c.dom.Document;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.dom.AbstractDiffer;
import ro.dalvetec.diff.factory.DiffInfo;

/**
 * A differ for DOM Documents, which uses LCS at every depth level in the 
 * documents tree.
 * 
 */
public class LcsDiffer extends AbstractDiffer {    
	/**
	 * Holds the result of the last doDiff; false until a diff has run.
	 */
	private boolean changed;

  /**
   * Create a differ which will keep track of the progress.
   */
  public LcsDiffer() {
	  this(true);
	}

  /**
   * Constructor which can optionally disable the progress
   * tracking
   * @param progress True means we keep track of progress
   */
  public LcsDiffer(boolean progress) {
    super(progress);
  }

	/**
	 * Do the actual diff between the two Documents.
	 * 
	 * @see ro.dalvetec.diff.dom.AbstractDiffer#doDiff(org.w3c.dom.Document, org.w3c.dom.Document, ro.dalvetec.diff.factory.DiffInfo)
	 */
	@Override
	protected void doDiff(Document doc1, Document doc2, DiffInfo diffInfo) throws DiffException {
	  LcsMatcher matcher = new LcsMatcher(doc1, doc2, diffInfo, this, progressListener);
	  matcher.diff();
	  // Copied from the matcher so hasChanged reports that run's result after the matcher is
	  // discarded.
	  changed = matcher.hasChanged();
	}

	/**
	 * @see ro.dalvetec.diff.dom.AbstractDiffer#getMode()
	 */
	@Override
	public int getMode() {
		return 5;
	}

	/**
	 * @see ro.dalvetec.diff.dom.AbstractDiffer#estimateMemory()
	 */
	@Override
	public int estimateMemory() {
		// No memory estimate is given for this differ; it always reports 0.
		return 0;
	}

	/**
	 * @see ro.dalvetec.diff.dom.AbstractDiffer#hasChanged()
	 */
	@Override
	public boolean hasChanged() {
		return changed;
	}

}
