package ro.dalvetec.diff.compare;

import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffComputer;
import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.api.DiffException;
import ro.dalvetec.diff.dom.AbstractDiffer;
import ro.dalvetec.diff.engine.ConfigurableDiffer;
import ro.dalvetec.diff.lcs.LcsDiffer;
import ro.dalvetec.diff.source.DiffSource;
import ro.dalvetec.diff.source.ReaderDocumentSource;
import ro.dalvetec.diff.tree.TreeDiffer;
import ro.dalvetec.diff.factory.CannotHandleException;
import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.merge2.DiffMerger;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.files.DiffTextDocument;
import ro.dalvetec.document.SyntaxDocumentBase;

/**
 * Computes changes between documents using three-way diff algorithm
 *
 */
public class ThreeWayDiffer extends AbstractDiffBase implements ConfigurableDiffer {
	private static final Logger log = LoggerFactory.getLogger(ThreeWayDiffer.class);

	/**
	 * Diff sources
	 */
	protected DiffDocumentView leftSource, rightSource;
	/**
	 * When this is non-null, compute runs three-way against the ancestor. When it is null, compute
	 * runs two-way.
	 */
	private DiffDocumentView ancestorSource;
	private DiffSource leftTokens, rightTokens, ancestorTokens;

	/**
	 * Current diff algorithm type
	 */
	private int mode;

	/**
	 * Used by the two-way engine and by the automatic merge step.
	 */
	private DiffMerger filter;
	/**
	 * leftFilter and rightFilter apply only in three-way mode, each on the engine that compares
	 * the ancestor with that side.
	 */
	private DiffMerger leftFilter;
	private DiffMerger rightFilter;

	/**
	 * Compare two files
	 *
	 * @param type the mode for the diff
	 */
	public ThreeWayDiffer(int type) {
		// Merges automatically by default.
		this(type, true);
	}

	/**
	 * Constructor
	 * @param mergeAutomatically
	 */
	public ThreeWayDiffer(int type, boolean mergeAutomatically) {
		super(mergeAutomatically);
		mode = type;
	}

	/**
	 * Set document source
	 * @param doc document source
	 * @param systemID the system ID of source document
	 */
	@Override
	public void setDocument(SyntaxDocumentBase doc, String systemID) {
		// if there is a document (valid)
		if (doc != null) {
			// create a source from read-only text document
			ReaderDocumentSource source = new ReaderDocumentSource(doc, systemID);
			// set the text document based source as one of diff targers
			setAncestorSource(new DiffTextDocument(doc), source);
		}
		else // clear this part
		{
			// Clearing the ancestor makes the next compute two-way.
			setAncestorSource(null, null);
		}
	}

	/**
	 * Set ancestor source
	 * @param ancestorSource
	 * @param ancestorTokens
	 */
	public void setAncestorSource(DiffDocumentView ancestorSource, DiffSource ancestorTokens) {
		this.ancestorSource = ancestorSource;
		this.ancestorTokens = ancestorTokens;
	}

	/**
	 * Initialize inputs for parser selecting.
	 * @param doc1 first input document
	 * @param systemID1 first input system ID
	 * @param doc2 second input document
	 * @param systemID2 second input system ID
	 * @param info the input settings
	 */
	@Override
	public void init(SyntaxDocumentBase doc1, String systemID1, SyntaxDocumentBase doc2, String systemID2, DiffInfo info) {
		// the source documents for file comparison
		DiffDocumentView view1 = null, view2 = null;
		// the token sources
		DiffSource source1 = null, source2 = null;
		// if there is a first document
		if (doc1 != null) {
			// create a source from read-only text document
			source1 = new ReaderDocumentSource(doc1, systemID1);
			// set the text document based source as first diff target
			view1 = new DiffTextDocument(doc1);
		}
		// if there is a second document
		if (doc2 != null) {
			// create a source from read-only text document
			source2 = new ReaderDocumentSource(doc2, systemID2);
			// set the text document based source as second diff target
			view2 = new DiffTextDocument(doc2);
		}
		// set the inputs
		setInputs(view1, source1, view2, source2, info);
	}

	/**
	 * Initialize inputs for parser selecting.
	 * @param source1 first input source
	 * @param tokens1 tokens for source1
	 * @param source2 second input source
	 * @param tokens2 tokens for source2
	 * @param info the input settings
	 */
	@Override
	public void setInputs(DiffDocumentView source1, DiffSource tokens1, DiffDocumentView source2, DiffSource tokens2, DiffInfo info) {
		// store the inputs and info
		diffInfo = info;
		// diffInfo is the caller's object, not a copy, so the three-way overrides below change the
		// caller's settings too.
		leftSource = source1;
		rightSource = source2;
		leftTokens = tokens1;
		rightTokens = tokens2;
		// The three-way algorithm and difference limit replace the general ones for every engine
		// this differ feeds.
		diffInfo.algorithm = info.algorithm3Way;
		diffInfo.maxNoOfDiffs = info.maxNoOfDiffs3Way;
	}

	/**
	 * Compute the differences
	 * @return A list of DiffEntry
	 */
	@Override
	public List<DiffEntry> compute() throws DiffException, CannotHandleException {
		List<DiffEntry> changes = null;
		try {
			if (ancestorSource != null) {
				changes = runThreeWay(ancestorSource, ancestorTokens, leftSource, leftTokens, rightSource, rightTokens);
			} else {
				// Only the left engine is created in two-way mode. The right engine keeps whatever
				// it held before.
				leftEngine = createEngine();
				changes = runTwoWay(leftSource, leftTokens, rightSource, rightTokens, (AbstractDiffer)leftEngine);
			}
			// Runs after either mode, on the combined result, using the general filter.
			if (mergeAutomatically) {
				changes = DiffComputer.compareFiltered(changes, diffInfo, leftSource, rightSource, true, this, filter, null, null);
			}
		}
		catch (BadLocationException ble) {
			if (log.isDebugEnabled()) {
				log.debug(ble.getMessage(), ble);
			}
			// Only the message is kept. The original exception is logged at debug level only.
			throw new DiffException(ble.getMessage());
		} finally {
			// Runs on every exit, including failures, so a cancel request does not carry over to
			// the next compute.
			resetCancel();
		}
		return changes;
	}

	/**
	 * Do two-way diff
	 *
	 * @param source1 first document source
	 * @param tokens1 tokens from source 1
	 * @param source2 second document source
	 * @param tokens2 tokens from source 2
	 * @param engine - the engine to perform diff
	 * @return entries in the result buffer
	 */
	private List<DiffEntry> runTwoWay(DiffDocumentView source1, DiffSource tokens1, DiffDocumentView source2, DiffSource tokens2, AbstractDiffer engine) throws DiffException, CannotHandleException {
		engine.setFilter(filter);
		engine.setInputs(source1, tokens1, source2, tokens2, diffInfo);
		// A fresh progress listener is attached for each run.
		engine.setProgressListener(createProgressListener());
		return engine.compute();
	}

	/**
	 * @see ro.dalvetec.diff.compare.AbstractDiffBase#createIntervalShifter()
	 */
	@Override
	protected IntervalShifter createIntervalShifter() {
		// Offsets are moved between documents by matching DOM nodes, not by text position.
		return new DomOffsetResolver();
	}

	/**
	 * Do three-way diff
	 *
	 * @param ancestorView tertiary document source
	 * @param ancestorTokens tokens from source 3
	 * @param leftView first document source
	 * @param leftTokens tokens from source 1
	 * @param rightView second document source
	 * @param rightTokens tokens from source 2
	 *
	 * @return entries in the result buffer
	 */
	private List<DiffEntry> runThreeWay(
			DiffDocumentView ancestorView, DiffSource ancestorTokens,
			DiffDocumentView leftView, DiffSource leftTokens,
			DiffDocumentView rightView, DiffSource rightTokens) throws DiffException, CannotHandleException, BadLocationException {
		log.debug("Perform three way diff");
		// Both engines take the ancestor as their first input, so their changes refer to the same
		// base before threeWayMerge combines them.
		leftEngine = createEngine();
		((ConfigurableDiffer)leftEngine).setFilter(leftFilter);
		((ConfigurableDiffer)leftEngine).setInputs(ancestorView, ancestorTokens, leftView, leftTokens, diffInfo);

		rightEngine = createEngine();
		((ConfigurableDiffer)rightEngine).setFilter(rightFilter);
		((ConfigurableDiffer)rightEngine).setInputs(ancestorView, ancestorTokens, rightView, rightTokens, diffInfo);

		return threeWayMerge(ancestorView, leftView, rightView);
	}

	/**
	 * Create the algorithm engine
	 */
	@Override
	public AbstractDiffer createEngine() {
		// Type 5 uses the LCS engine, any other type the tree engine.
		if (mode == 5) {
			return new LcsDiffer(false);
		} else {
			return new TreeDiffer(false);
		}
	}

	/**
	 * Get the diff type
	 * @return the diff type
	 */
	@Override
	public int getType() {
		return mode;
	}

	/**
	 * Set the filter for computed changes
	 * @param filter the filter to set
	 */
	@Override
	public void setFilter(DiffMerger filter) {
		this.filter = filter;
	}

	/**
	 * Must be set before compute. It has an effect only when an ancestor is present.
	 */
	public void setLeftFilter(DiffMerger leftFilter) {
		this.leftFilter = leftFilter;
	}

	/**
	 * Must be set before compute. It has an effect only when an ancestor is present.
	 */
	public void setRightFilter(DiffMerger rightFilter) {
		this.rightFilter = rightFilter;
	}

	/**
	 * Left source.
	 * @return The left source.
	 */
	public DiffDocumentView getLeftSource() {
		return leftSource;
	}

	/**
	 * Right source.
	 * @return The right source.
	 */
	public DiffDocumentView getRightSource() {
		return rightSource;
	}

}
