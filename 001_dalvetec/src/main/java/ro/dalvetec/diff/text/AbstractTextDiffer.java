package ro.dalvetec.diff.text;

import java.util.List;

import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.DiffBlock;
import ro.dalvetec.diff.factory.AbstractDiffAlgorithm;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.document.SyntaxDocumentBase;

public abstract class AbstractTextDiffer extends AbstractDiffAlgorithm {
	/**
	 *The left document
	 */
	protected SyntaxDocumentBase leftDocument;

	/* The right document.
	 */
	protected SyntaxDocumentBase rightDocument;

	/**
	 * The diff info.
	 */
	protected DiffInfo diffInfo;
	
	private int leftLength;

	private int rightLength;

	private boolean limitReached;

	@Override
	public void init(SyntaxDocumentBase leftDocument, String leftName,
			SyntaxDocumentBase rightDocument, String rightName, DiffInfo info) {
		this.leftDocument = leftDocument;
		this.rightDocument = rightDocument;
		this.diffInfo = info;
		// A value of -1 marks that no diff has run yet. getCost receives it until
		// computeDiffEntries sets the counts.
		this.leftLength = -1;
		this.rightLength = -1;
	}

	/**
	 * Computes the DiffEntry list using Myers algorithm.
	 * 
	 * @param leftBlocks
	 *            The left list of blocks
	 * @param rightBlocks
	 *            The right list of blocks
	 * @return The entries.
	 * @throws DiffException
	 */
	protected final List<DiffEntry> computeDiffEntries(
			List<DiffBlock> leftBlocks, List<DiffBlock> rightBlocks)
			throws DiffException {
		// These are block counts, not document lengths.
		this.leftLength = leftBlocks.size();
		this.rightLength = rightBlocks.size();
		// LcsDiffer starts its progress at 5 and stops at 95, so this and the final 100 bracket
		// it.
		this.reportProgress(5);
		this.execute();
		// This instance is the cancel monitor, and the differ calls execute() on it at every step.
		LcsDiffer differ = new LcsDiffer(this, this.diffInfo.maxNoOfDiffs, this.progressListener);
		MatchingList matches = differ.computeDiff(leftBlocks, rightBlocks);
		this.limitReached = differ.isLimitReached();
		this.execute();
		List<DiffEntry> result = DiffEntryFactory
				.buildEntries(leftDocument, rightDocument, matches,
						leftDocument.getLength(), rightDocument.getLength(),
						leftBlocks, rightBlocks);
		this.reportProgress(100);
		return result;
	}

	@Override
	public int getCost() {
		return DiffEntryFactory.computeCost(this.leftLength, this.rightLength);
	}

	@Override
	public void reset() {
		this.leftDocument = null;
		this.rightDocument = null;
		this.diffInfo = null;
		this.leftLength = -1;
		this.rightLength = -1;
		this.limitReached = false;
	}

	@Override
	public boolean supportsCancel() {
		// The differ polls this instance through execute() at every step, so a run can be
		// cancelled.
		return true;
	}
}
