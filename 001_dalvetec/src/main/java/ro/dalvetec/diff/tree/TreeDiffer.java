package ro.dalvetec.diff.tree;

import org.w3c.dom.Document;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.dom.AbstractDiffer;
import ro.dalvetec.diff.factory.DiffInfo;

/**
 * A differ for DOM Documents, which computes the edit distance between 
 * the node trees.
 * 
 */
public class TreeDiffer extends AbstractDiffer {
  
  /**
   * Info about our source document. 
   */
	private int sourceNodeCount;
	
	/**
	 * Info about our target document.
	 */
	private int targetNodeCount;

  /**
   * Default constructor, which keeps track of the progress. 
   */
	public TreeDiffer() {
	  this(true);
	}

  /**
   * Constructor which can optionally disable the progress
   * tracking.
   * 
   * @param progress True means we keep track of progress
   */
  public TreeDiffer(boolean progress) {
    super(progress);
  }
  
	/**
	 * Do the actual differencing of the two documents.
	 * 
	 * @see ro.dalvetec.diff.dom.AbstractDiffer#doDiff(org.w3c.dom.Document, 
	 *      org.w3c.dom.Document, ro.dalvetec.diff.factory.DiffInfo)
	 */
	@Override
	protected void doDiff(Document doc1, Document doc2, DiffInfo diffInfo) throws DiffException {
	  TreeMatcher matcher = new TreeMatcher(doc1, doc2, diffInfo, this, progressListener);
	  
	  // Both counts are available before performDiff, because the TreeMatcher constructor already
	  // indexed both documents.
	  sourceNodeCount = matcher.getSourceCount();
    targetNodeCount = matcher.getTargetCount();
    
    // Give up if we know that we won't be able to allocate
    // memory to keep track of the nodes.
    if (   sourceNodeCount > Short.MAX_VALUE 
        || targetNodeCount > Short.MAX_VALUE) { 
      failOnInsufficientMemory();
    }

    // Error if we have a 32-bit system, and we have do approximate calculations 
    // which are too big for this architecture.
		if("32".equals(System.getProperty("sun.arch.data.model"))) {
		  // Estimated at 12 bytes per node pair, in MB. For example, 10000 × 11000 × 12 / 1048576
		  // = 1258, which is over the limit.
		  long requiredMemory = (long) sourceNodeCount 
          * (long) targetNodeCount 
          * (long) 12 
          / (long) (1024 * 1024);
		  if (requiredMemory >= 1200) {
		    failOnInsufficientMemory();
		  }
		}
	  
	  matcher.performDiff();
	}

	/**
	 * @see ro.dalvetec.diff.dom.AbstractDiffer#getMode()
	 */
	@Override
	public int getMode() {
		return 6;
	}

	/**
	 * Estimate how much memory we need to diff this particular
	 * source and target document with this differ.
	 * 
	 * @return The estimated memory in MB.
	 */
	@Override
	public int estimateMemory() {
	  int ret = 0;
	  
	  // 44 bytes per node pair plus 36 per node. For example, 1000 × 1000 nodes gives (44000000 +
	  // 72000) / 1048576 = 42 MB. Both counts are 0 until doDiff runs, so the estimate is 0 before
	  // that.
	  long mult = 
			(long) sourceNodeCount * targetNodeCount * 44 
      + (long) (sourceNodeCount + targetNodeCount) * 36;
		
	  ret = (int) (mult / (1024 * 1024));
	  
	  return ret;
	}
}
