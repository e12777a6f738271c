package ro.dalvetec.diff.ui.files.actions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.contentcompletion.editor.ContentCompletionSupport;
import ro.dalvetec.diff.api.Difference;
import ro.dalvetec.diff.api.DifferenceType;
import ro.dalvetec.diff.merge.api.DiffModel;
import ro.dalvetec.diff.merge.api.IntervalsPair;
import ro.dalvetec.diff.merge.api.IntervalsPair.Side;
import ro.dalvetec.diff.merge.api.MergeController;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.BaseDiffEditorInterface;
import ro.dalvetec.diff.ui.DiffEditorPage;
import ro.dalvetec.diff.ui.files.DiffDocumentModel;
import ro.dalvetec.diff.ui.files.DiffFilesController;
import ro.dalvetec.diff.ui.files.DiffParentEntry;
import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.ranges.DiffRange;
import ro.dalvetec.ui.ranges.Range;
import ro.dalvetec.ui.ranges.RangeType;

/**
 * Implements various copy operations between visual editors for interval (Entry based) editing.
 */
public class DiffCopyHelper {

	/**
	 * The class's logger.
	 */
	private static final Logger logger = LoggerFactory.getLogger(DiffCopyHelper.class.getName());

	/**
	 * Translator
	 */
	protected static final Translator messages = I18nSupport.getTranslator();

	/**
	 * The difference panel.
	 */
	private final DiffFilesController diffPanel;

	/**
	 * Constructor.
	 * 
	 * @param diffPanel The difference panel.
	 */
	public DiffCopyHelper(DiffFilesController diffPanel) {
		this.diffPanel = diffPanel;
	}
	
	/**
	 * Copies the text from the right side to the left side.
	 *
	 * @param entry The difference entry, can be a single diff entry or a parent entry
	 * @param onlyChanged If true copy only on changed type of entries.
	 * @param isParent <code>true</code> if the operation is performed on the parent entry.
	 *
	 * @throws BadLocationException
	 */
	public void copyRightToLeft(
			DiffEntry entry,
			boolean onlyChanged,
			boolean isParent) throws BadLocationException {
		// With onlyChanged set, only entries of type RIGHT_CHANGED are copied from right to left;
		// any other type leaves both editors untouched.
		if(entry != null && (!onlyChanged || entry.getType() == DifferenceType.RIGHT_CHANGED)) {
			try {
				// Everything copied below goes into one compound edit on the left editor, so a
				// single undo reverts it; the finally block always ends it, even on failure.
				diffPanel.getLeftEditor().beginCompoundUndoableEdit();
				
				diffPanel.setEditable(false);

				if (entry instanceof DiffParentEntry) {
					DiffParentEntry parentEntry = (DiffParentEntry) entry;
					// Copy all differences from parent
					if(diffPanel.isShowingWhitespace()) {
						// Performs the copy Right -> Left in AUTHOR mode.
						copyParentsInAuthorMode(new DiffParentEntry[] {parentEntry}, true, onlyChanged);
					} else {
						// Performs the copy Right -> Left in TEXT mode.
						copyParentsInTextMode(new DiffParentEntry[] {parentEntry}, true, onlyChanged);
					}
				} else {
					// The right text is passed as leftText and rightText is null. With one side
					// null, applyDiffEntry does not insert this text: leftText != null only picks
					// the direction, right to left, for copyInterval.
					applyDiffEntry(entry, 
										diffPanel.getRightEditor().getText(
												entry.getRightIntervalStart(), 
												entry.getRightIntervalLength()),
										null,
										isParent);
				}
			} finally {
				diffPanel.setEditable(true);
				diffPanel.getLeftEditor().endCompoundUndoableEdit();
			}
		}
	}

	/**
	 * Copy the text from the left side to the right side.
	 * @param entry The difference entry, can be a single diff entry or a parent entry.
	 * @param onlyChanged If true copy only on changed type of entries.
	 * @param isParent <code>true</code> if the operation is performed on the parent difference entry.
	 * @throws BadLocationException
	 */
	public void copyLeftToRight(
			DiffEntry entry,
			boolean onlyChanged,
			boolean isParent) throws BadLocationException {
		if(entry != null && (!onlyChanged || entry.getType() == DifferenceType.LEFT_CHANGED)) {
			try {
				diffPanel.setEditable(false);
				
				diffPanel.getRightEditor().beginCompoundUndoableEdit();

				if(entry instanceof DiffParentEntry) {
					DiffParentEntry parentEntry = (DiffParentEntry) entry;
					// Copy all differences from parent
					if(diffPanel.isShowingWhitespace()) {
						// Performs the copy Left -> Right in AUTHOR mode.
						copyParentsInAuthorMode(new DiffParentEntry[] {parentEntry}, false, onlyChanged);
					} else {
						// Performs the copy Left -> Right in TEXT mode.
						copyParentsInTextMode(new DiffParentEntry[] {parentEntry}, false, onlyChanged);
					}
				} else {
					applyDiffEntry(entry,
										null,
										diffPanel.getLeftEditor().getText(
											entry.getLeftIntervalStart(), 
											entry.getLeftIntervalLength()),
										isParent);
				}
			} finally {
				diffPanel.setEditable(true);
				diffPanel.getRightEditor().endCompoundUndoableEdit();
			}
		}
	}
	
	/**
	 * Copies an array of parents from Left to Right side.
	 *
	 * @param selectedParents The parents array.
	 * @param onlyChanged     Copy only changed ones
	 */
	public void copyParentsLeftToRight(
			DiffParentEntry[] selectedParents,
			boolean onlyChanged) {
		try {
			diffPanel.setEditable(false);
			
			diffPanel.getRightEditor().beginCompoundUndoableEdit();
			
			if(diffPanel.isShowingWhitespace()) {
				// Performs the copy in author mode from Left to Right
				copyParentsInAuthorMode(selectedParents, false, onlyChanged);
			} else {
				// Performs the copy in text mode from Left to Right
				copyParentsInTextMode(selectedParents, false, onlyChanged);
			}
		} finally {
			diffPanel.setEditable(true);
			diffPanel.getRightEditor().endCompoundUndoableEdit();
		}
	}

	/**
	 * Copies a list of parents from Right to Left side.
	 *
	 * @param selectedParents The parents array.
	 * @param onlyChanged     Should the copy be done only on changed type.
	 */
	public void copyParentsRightToLeft(
			DiffParentEntry[] selectedParents,
			boolean onlyChanged) {
		try {
			diffPanel.setEditable(false);
			
			diffPanel.getLeftEditor().beginCompoundUndoableEdit();

			if(diffPanel.isShowingWhitespace()) {
				// Performs the copy in author mode Right -> Left
				copyParentsInAuthorMode(selectedParents, true, onlyChanged);
			}
			else {
				// Performs the copy in text mode Right -> Left
				copyParentsInTextMode(selectedParents, true, onlyChanged);
			}
		} finally {
			diffPanel.setEditable(true);
			diffPanel.getLeftEditor().endCompoundUndoableEdit();
		}
	}

	/**
	 * Copies entries in author mode.
	 * 
	 * @param selectedParents Parents selected.
	 * @param fromLeft true to copy from Right to Left, false otherwise
	 * @param onlyChanged If true copy only on changed type of entries.
	 */
	public final void copyParentsInAuthorMode(
			DiffParentEntry[] selectedParents,
			boolean fromLeft,
			boolean onlyChanged) {
			
		// Selections are read before any edit so restoreSelection can reapply them when the copy
		// ends.
		final int leftSelStart = diffPanel.getLeftEditor().getSelectionStart();
		final int leftSelEnd = diffPanel.getLeftEditor().getSelectionEnd();
		final int rightSelStart = diffPanel.getRightEditor().getSelectionStart();
		final int rightSelEnd = diffPanel.getRightEditor().getSelectionEnd();

		diffPanel.getActionSet().prepareForEdit();

		BaseDiffEditorInterface fromEditor = fromLeft ? diffPanel.getLeftEditor() : diffPanel.getRightEditor();

		try {
			// Caret events from the source editor are muted while both documents change. The
			// finally block turns them back on even if a copy fails.
			fromEditor.setFireCaretUpdates(false);

			DiffDocumentModel entryList = diffPanel.getEntryList();
			// The model holds the children of every parent in the entry list, not just the
			// selected ones, so the merge controller sees all intervals.
			List<DiffEntry> children = entryList.getParentEntries().stream().flatMap(parent -> parent.getChildren().stream()).collect(Collectors.toList());

			DiffModel diffModel = new DiffModelImpl(children.stream().map(DiffModelImpl.IntervalsPairImpl::new).collect(Collectors.toList()));

			List<? extends Range> diffRangesFromAuthor = entryList.getRanges(RangeType.DIFF_RANGE);

			HashSet<Range> diffRangesToRemove = new HashSet<>();

			Map<Difference, MergeController.CopyResult> copyOps = new LinkedHashMap<>();

			// fromLeft means copy Right to Left, so the right editor's controller is the source
			// and the left one the target. The source side set below must agree with this.
			MergeController mergeController = new MergeController(
					diffModel,
					fromLeft ? diffPanel.getRightEditor().getAuthorDocumentController() : diffPanel.getLeftEditor().getAuthorDocumentController(),
					fromLeft ? diffPanel.getLeftEditor().getAuthorDocumentController() : diffPanel.getRightEditor().getAuthorDocumentController());


			mergeController.setSourceSide(fromLeft ? Side.RIGHT : Side.LEFT);

			// Apply in reverse order to maintain the position of the ones that haven't been applied yet
			for(int i = selectedParents.length - 1; i >= 0; i--) {
				DiffParentEntry parentEntry = selectedParents[i];

				if (isEntryApplicable(fromLeft, onlyChanged, parentEntry)) {
					DiffParentEntry parent = parentEntry;
					List<DiffEntry> entryChildren = parent.getChildren();
					// The parent is removed from the entry list before its children are copied.
					entryList.removeParent(parent);

					// Start with the last element in order to maintain valid positions
					ListIterator<DiffEntry> iterator = entryChildren.listIterator(entryChildren.size());

					while (iterator.hasPrevious()) {
						DiffEntry entry = iterator.previous();
						// Skip entries no longer present in the model
						if (DiffUtil.containsDifference(diffModel, entry)) {
							// copyPromise only builds the copy. Every copy is planned against
							// unchanged documents and run later, after prepareCopies.
							MergeController.CopyResult copyOp = mergeController.copyPromise(new ContentInterval(fromLeft ? entry.getRightIntervalStart() : entry.getLeftIntervalStart(),
									fromLeft ? entry.getRightIntervalEnd() : entry.getLeftIntervalEnd()),
								new ContentInterval(fromLeft ? entry.getLeftIntervalStart() : entry.getRightIntervalStart(),
									fromLeft ? entry.getLeftIntervalEnd() : entry.getRightIntervalEnd()), false);
							// A LinkedHashMap keeps insertion order: last child of the last
							// selected parent first. The execution loop below runs the copies in
							// that order.
							copyOps.put(entry, copyOp);
							List<IntervalsPair> diffs = copyOp.diffs;
							// Dropping the covered diffs keeps later children that overlap them
							// from being copied twice.
							diffModel.removeDiffs(diffs);

							collectAffectedRanges(diffRangesFromAuthor, entry, diffs, diffRangesToRemove);
						}
					}
				}
			}

			// A set is used because several entries or applied diffs can resolve to the same
			// range; each range is removed once, before any copy runs.
			removeDiffRanges(new ArrayList<>(diffRangesToRemove));
			DiffUtil.removeRedundantEntries(copyOps);
			for (MergeController.CopyResult copyOp : copyOps.values()) {
				// A null result is skipped rather than executed.
				if (copyOp != null) {
					copyOp.action.execute();
				}
			}

		} catch (BadLocationException e) {
			// Failures to delete the root element are not reported
			if (!messages.getString("Cannot_delete_the_root_element.").equals(e.getMessage())) {
				logger.error(e.getMessage(), e);
			}

		} finally {
			diffPanel.setSyncScroll(false);

			fromEditor.setFireCaretUpdates(true);

			diffPanel.setSyncScroll(true);
		}

		// This runs after the try block even when a BadLocationException was caught, so the caret
		// and selection are still reset after a partial copy.
		restoreCaret();
		restoreSelection(fromLeft, leftSelStart, leftSelEnd, rightSelStart, rightSelEnd);
	}

	/**
	 * Collects the diff range of the copied entry and the diff ranges
	 * that correspond to the applied intervals.
	 *
	 * @param diffRangesFromAuthor  The list of known ranges from author.
	 * @param entry                 Entry to be copied.
	 * @param appliedDiffs          Applied {@link IntervalsPair}.
	 * @param diffRangesToRemoveList List of ranges to remove.
	 */
	private void collectAffectedRanges(
			List<? extends Range> diffRangesFromAuthor, 
			DiffEntry entry, 
			List<IntervalsPair> appliedDiffs,
			Set<Range> diffRangesToRemoveList) {
		List<? extends Range> availableDiffRanges = diffRangesFromAuthor;

		// binarySearch needs diffRangesFromAuthor sorted in the order DiffRange compares; a
		// negative result means no matching range, and nothing is added.
		int entryPos = Collections.binarySearch(availableDiffRanges, new DiffRange(entry, null, RangeType.DIFF_RANGE));
		if (entryPos >= 0) {
			diffRangesToRemoveList.add(availableDiffRanges.get(entryPos));
		}

		for (IntervalsPair pair : appliedDiffs) {
			// Each applied pair is searched for as a throwaway DiffEntry. Its four Positions read
			// the pair's left and right bounds on every call.
			int diffPos = Collections.binarySearch(availableDiffRanges, new DiffRange(new DiffEntry(
				new Position() {
					@Override
					public int getOffset() {
						return pair.getStart(Side.LEFT);
					}
				},
				new Position() {
					@Override
					public int getOffset() {
						return pair.getEnd(Side.LEFT);
					}
				},
				new Position() {
					@Override
					public int getOffset() {
						return pair.getStart(Side.RIGHT);
					}
				},
				new Position() {
					@Override
					public int getOffset() {
						return pair.getEnd(Side.RIGHT);
					}
				}), null, RangeType.DIFF_RANGE));
			
			if (diffPos >= 0) {
				diffRangesToRemoveList.add(availableDiffRanges.get(diffPos));
			}
		}
	}

	/**
	 * Copies entries in text mode.
	 * 
	 * @param selectedParents Parents selected.
	 * @param fromLeft true to copy from Right to Left, false otherwise
	 * @param onlyChanged If true copy only on changed type of entries.
	 */
	public final void copyParentsInTextMode(DiffParentEntry[] selectedParents, boolean fromLeft, boolean onlyChanged) {
		final int leftSelStart = diffPanel.getLeftEditor().getSelectionStart();
		final int leftSelEnd = diffPanel.getLeftEditor().getSelectionEnd();
		final int rightSelStart = diffPanel.getRightEditor().getSelectionStart();
		final int rightSelEnd = diffPanel.getRightEditor().getSelectionEnd();
		
		diffPanel.getActionSet().prepareForEdit();


		BaseDiffEditorInterface fromEditor = fromLeft ? diffPanel.getLeftEditor() : diffPanel.getRightEditor();
		
		try {
			fromEditor.setFireCaretUpdates(false);

			List<? extends Range> diffRangesFromAuthor = diffPanel.getEntryList().getRanges(RangeType.DIFF_RANGE);
			List<Range> diffRangesToRemove = new ArrayList<>();
			
			// Apply in reverse order to maintain the position of the ones that haven't been applied yet
			for(int i = selectedParents.length - 1; i >= 0; i--) {
				DiffParentEntry parentEntry = selectedParents[i];

				if (isEntryApplicable(fromLeft, onlyChanged, parentEntry)) {
					DiffParentEntry parent = parentEntry;
					List<DiffEntry> children = parent.getChildren();
					// With no children, the parent stays in the entry list; the loop below then
					// runs zero times.
					if (!children.isEmpty()) {
						diffPanel.getEntryList().removeParent(parent);
						logger.debug("Before copy, diffRanges:{}", diffRangesFromAuthor);
					}

					// Start with the last element in order to maintain valid positions
					ListIterator<DiffEntry> iterator = children.listIterator(children.size());
					while(iterator.hasPrevious()) {
						DiffEntry entry = iterator.previous();
						// Merge text
						copyInterval(
								diffPanel.getLeftEditor(), 
								diffPanel.getRightEditor(), 
								entry,
								!fromLeft, 
								false);
						
						// The range lookup runs after the copy, against the list read before the
						// loop began.
						int diffRangePos = Collections.binarySearch(diffRangesFromAuthor, new DiffRange(entry, null, RangeType.DIFF_RANGE));
						if (diffRangePos >= 0) {
							diffRangesToRemove.add(diffRangesFromAuthor.get(diffRangePos));
						}
						entry.setIsMerged();
					}
				}
			}
			
			// Remove the diff ranges of the merged entries
			removeDiffRanges(diffRangesToRemove);
		} catch (BadLocationException e) {
			// Cannot delete root element
			if (!messages.getString("Cannot_delete_the_root_element.").equals(e.getMessage())) {
				logger.error(e.getMessage(), e);
			}
			
		} finally {
			diffPanel.setSyncScroll(false);

			fromEditor.setFireCaretUpdates(true);

			diffPanel.setSyncScroll(true);
		}

		restoreCaret();
		restoreSelection(fromLeft, leftSelStart, leftSelEnd, rightSelStart, rightSelEnd);
	}

	/**
	 * An empty list never reaches removeRanges.
	 */
	private void removeDiffRanges(List<Range> diffRangesToRemove) {
		if (!diffRangesToRemove.isEmpty()) {
			diffPanel.getEntryList().removeRanges(diffRangesToRemove, RangeType.DIFF_RANGE);
		}
	}

	/**
	 * Determines whether a given parent entry is applicable for editing.
	 *
	 * @param fromLeft      Direction (true if Right to Left)
	 * @param onlyChanged   Look only for changed elements.
	 * @param entry         The parent entry.
	 * @return {@code true} if the parentEntry should be edited, else false.
	 */
	private boolean isEntryApplicable(boolean fromLeft, boolean onlyChanged, DiffParentEntry entry) {
		// A null entry is never applicable. With onlyChanged, Left to Right needs LEFT_CHANGED and
		// Right to Left needs RIGHT_CHANGED; without it, any type passes.
		return entry != null && (!onlyChanged || (!fromLeft && entry.getType() == DifferenceType.LEFT_CHANGED 
				|| fromLeft && entry.getType() == DifferenceType.RIGHT_CHANGED));
	}

	/**
	 * Retrieve a position for caret.
	 */
	private void restoreCaret() {
		diffPanel.setMerged(true);

		if(diffPanel.isEditable()) {
			diffPanel.moveToEntry(diffPanel.getLeftEditor().getCaretPosition(), true);
		} else {
			diffPanel.moveToEntry(diffPanel.getRightEditor().getCaretPosition(), false);
		}
	}

	/**
	 * Restore selection.
	 */
	private void restoreSelection(boolean fromLeft, int leftSelStart, int leftSelEnd, int rightSelStart, int rightSelEnd) {
		// Only the source editor's non-empty selection is touched: Left to Right collapses the
		// left selection to its end, Right to Left reselects the right range.
		if(!fromLeft && leftSelStart != leftSelEnd) {
			diffPanel.getLeftEditor().select(leftSelEnd, leftSelEnd);
		}
		if(fromLeft && rightSelStart != rightSelEnd) {
			diffPanel.getRightEditor().select(rightSelStart, rightSelEnd);
		}
	}

	/**
	 * Apply the difference in text mode.
	 * 
	 * @param entry Difference entry.
	 * @param leftText Left text.
	 * @param rightText Right text.
	 * @param isParent <code>true</code> if the operation is performed on the parent difference entry.
	 */
	public final void applyDiffEntry(DiffEntry entry, String leftText, String rightText, boolean isParent) {
		// Work always with the parent element
		DiffParentEntry parentEntry = (DiffParentEntry)  (isParent ? entry : entry.getParentDifference());
		// An entry without a parent difference copies nothing and leaves the selection untouched.
		if (parentEntry == null) {
			return;
		}

		diffPanel.getActionSet().prepareForEdit();

		final int leftSelStart = diffPanel.getLeftEditor().getSelectionStart();
		final int leftSelEnd = diffPanel.getLeftEditor().getSelectionEnd();
		final int rightSelStart = diffPanel.getRightEditor().getSelectionStart();
		final int rightSelEnd = diffPanel.getRightEditor().getSelectionEnd();

		List<DiffEntry> children = parentEntry.getChildren();
		if (!children.isEmpty()) {
			// Only a single child is marked merged after the copy; a parent's children are marked
			// inside the loop instead.
			DiffEntry mergedEntry = isParent ? null : entry;

			diffPanel.getEntryList().removeParent(parentEntry);

			try {

				List<? extends Range> diffRanges = diffPanel.getEntryList().getRanges(RangeType.DIFF_RANGE);
				logger.debug("Before copy, diffRanges:{}", diffRanges);
				List<Range> diffRangesToRemove = new ArrayList<>();
				
				ListIterator<DiffEntry> iterator = children.listIterator(children.size());
				while(iterator.hasPrevious()) {
					DiffEntry childEntry = iterator.previous();
					// We only copy in text mode children when the operation is performed on the parent
					// difference entry
					if(isParent) {
						logger.debug("Copy parent childEntry: {}", childEntry);
						// leftText == null means the left text is the source, so the copy runs
						// Left to Right.
						copyInterval(diffPanel.getLeftEditor(), diffPanel.getRightEditor(), childEntry, leftText == null, false);
					}
					// Collect the diff ranges of all children
					int diffRangePos = Collections.binarySearch(diffRanges, new DiffRange(childEntry, null, RangeType.DIFF_RANGE));
					if (diffRangePos >= 0) {
						diffRangesToRemove.add(diffRanges.get(diffRangePos));
					}

					if (isParent) {
						childEntry.setIsMerged();
					}
				}
				// For a single child, both texts given means a direct text replacement on both
				// sides; otherwise the interval is copied in the direction picked by leftText ==
				// null.
				if(!isParent) {
					if(leftText != null && rightText != null) {
						replaceEntryText(entry, leftText, rightText);
					} else {
						copyInterval(diffPanel.getLeftEditor(), diffPanel.getRightEditor(), entry, leftText == null, false);
					}
				}
				logger.debug("rangesToRemove: {}", diffRangesToRemove);
				removeDiffRanges(diffRangesToRemove);
				logger.debug("End diffRanges:{}", diffPanel.getEntryList().getRanges(RangeType.DIFF_RANGE));
			} catch (BadLocationException e) {
				// Cannot delete root element
				if (!messages.getString("Cannot_delete_the_root_element.").equals(e.getMessage())) {
					logger.error(e.getMessage(), e);
				}
			}
			
			if (!isParent) {
				if (mergedEntry != null) {
					mergedEntry.setIsMerged();
				}
				
				// Re-adding the ranges of every child restores the highlights removed above for
				// the entries that were not copied.
				diffPanel.getEntryList().addRanges(children, RangeType.DIFF_RANGE);
			}

			if(diffPanel.isEditable()) {
				diffPanel.moveToEntry(diffPanel.getLeftEditor().getCaretPosition(), true);
			} else {
				diffPanel.moveToEntry(diffPanel.getRightEditor().getCaretPosition(), false);
			}
			// leftText != null means Right to Left, the same meaning as fromLeft in
			// restoreSelection.
			restoreSelection(leftText != null, leftSelStart, leftSelEnd, rightSelStart, rightSelEnd);
		}
	}

	/**
	 * Copy an interval from one editor to another
	 * 
	 * @param fromDiffEditor The left editor.
	 * @param toDiffEditor   The right editor.
	 * @param entry          Difference entry.
	 * @param fromLeftSide   <code>true</code> if the copy must be performed from left
	 *                       to right.
	 * @param merge          <code>true</code> to add the copied content after the target
	 *                       interval instead of replacing it.
	 * @throws BadLocationException
	 */
	public void copyInterval(
			BaseDiffEditorInterface fromDiffEditor, 
			BaseDiffEditorInterface toDiffEditor,
			DiffEntry entry,
			boolean fromLeftSide,
			boolean merge) throws BadLocationException {
		int fromIntervalStart;
		int fromIntervalLength;
		int toIntervalStart;
		int toIntervalLength;

		BaseDiffEditorInterface from, to;
		
		// When fromLeftSide is false the editors swap, so callers always pass the left editor
		// first and the right editor second.
		if(fromLeftSide) {
			fromIntervalStart = entry.getLeftIntervalStart();
			fromIntervalLength = entry.getLeftIntervalLength();
			toIntervalStart = entry.getRightIntervalStart();
			toIntervalLength = entry.getRightIntervalLength();
			from = fromDiffEditor;
			to = toDiffEditor;
		} else {
			fromIntervalStart = entry.getRightIntervalStart();
			fromIntervalLength = entry.getRightIntervalLength();
			toIntervalStart = entry.getLeftIntervalStart();
			toIntervalLength = entry.getLeftIntervalLength();
			from = toDiffEditor;
			to = fromDiffEditor;
		}

		if(logger.isDebugEnabled()) {
			logger.debug("Copy: " + fromIntervalStart + " - " +	fromIntervalLength + " to: " + toIntervalStart + "-" + toIntervalLength
					+ " isAuthorPage: " + diffPanel.isShowingWhitespace()
			);
		}

		int selStart = to.getSelectionStart();
		int selEnd = to.getSelectionEnd();
		// A target selection that overlaps the target interval is collapsed to its start. For
		// example, interval 10 with length 5 and selection 12..20 becomes a caret at 12.
		if(selStart != selEnd && ((selStart <= toIntervalStart && selEnd > toIntervalStart)
				|| (selStart < toIntervalStart + toIntervalLength && selEnd >= toIntervalStart))) {
			// avoid selection in the insert area
			to.select(selStart, selStart);
		}
		
		// Author mode copies through a MergeController over the whole entry list; text mode
		// replaces plain text.
		if(diffPanel.isShowingWhitespace()) {
			diffPanel.setSyncScroll(false);
			try {
				DiffDocumentModel entryList = diffPanel.getEntryList();
				MergeController mergeController = new MergeController(
						new DiffModelAdapter(entryList),
						from.getAuthorDocumentController(),
						to.getAuthorDocumentController());

				mergeController.setSourceSide(fromLeftSide ? Side.LEFT : Side.RIGHT);
				mergeController.copy(
						toContentInterval(fromIntervalStart, fromIntervalLength),
						toContentInterval(toIntervalStart, toIntervalLength), merge);
			} finally {
				diffPanel.setSyncScroll(true);
			}
		} else {
			// With merge, the source text is inserted after the target interval and nothing is
			// removed: start 10, length 5 gives an insert at 15 with length 0.
			replaceTextInEditor(to, merge ? toIntervalStart + toIntervalLength : toIntervalStart, merge ? 0 : toIntervalLength,
					from.getText(fromIntervalStart, fromIntervalLength), false);
		}
	}

	public static ContentInterval toContentInterval(int fromIntervalStart, int fromIntervalLength) {
		// The end is start plus length, so (10, 5) becomes 10..15.
		return new ContentInterval(fromIntervalStart, fromIntervalStart + fromIntervalLength);
	}

	/**
	 * Replace the left and right text.
	 * @param entry Difference entry.
	 * @param leftText The left text.
	 * @param rightText The right text.
	 * @throws BadLocationException
	 */
	private void replaceEntryText(final DiffEntry entry, String leftText, String rightText) throws BadLocationException {
		int fromIntervalStart;
		int fromIntervalLength;
		int toIntervalStart;
		int toIntervalLength;

		fromIntervalStart = entry.getLeftIntervalStart();
		fromIntervalLength = entry.getLeftIntervalLength();
		toIntervalStart = entry.getRightIntervalStart();
		toIntervalLength = entry.getRightIntervalLength();

		if(rightText != null) {
			int selStart = diffPanel.getRightEditor().getSelectionStart();
			int selEnd = diffPanel.getRightEditor().getSelectionEnd();
			if(selStart != selEnd && ((selStart <= toIntervalStart && selEnd > toIntervalStart)
					|| (selStart < toIntervalStart + toIntervalLength && selEnd >= toIntervalStart))) {
				// Avoid selection in the insert area.
				diffPanel.getRightEditor().select(selStart, selStart);
			}
			replaceTextInEditor(diffPanel.getRightEditor(), toIntervalStart, toIntervalLength, rightText, false);
		}
		if(leftText != null) {
			int selStart = diffPanel.getLeftEditor().getSelectionStart();
			int selEnd = diffPanel.getLeftEditor().getSelectionEnd();
			if(selStart != selEnd && ((selStart <= fromIntervalStart && selEnd > fromIntervalStart)
					|| (selStart < fromIntervalStart + fromIntervalLength && selEnd >= fromIntervalStart))) {
				// Avoid selection in the insert area
				diffPanel.getLeftEditor().select(selStart, selStart);
			}
			replaceTextInEditor(diffPanel.getLeftEditor(), fromIntervalStart, fromIntervalLength, leftText, false);
		}
	}

	/**
	 * Replace the text in the given area.
	 * It can be used to insert, delete or replace text.
	 * 
	 * @param target Target editor.
	 * @param offset Start offset.
	 * @param length Length to replace.
	 * @param text New text to insert.
	 * @param tryToReplaceEquals if <code>false</code>, the boundary characters of the area are kept
	 * 	while inserting and removed afterwards.
	 * 
	 * @throws BadLocationException
	 */
	public void replaceTextInEditor(
			BaseDiffEditorInterface target,
			int offset, int length, String text,
			boolean tryToReplaceEquals) throws BadLocationException {
		diffPanel.setSyncScroll(false);
		ContentCompletionSupport ccSupport = null;
		try {
			// On a Text page, matching-tag operations and indent on Enter are switched off for the
			// edit. The finally block restores both from the options.
			if(target instanceof DiffEditorPage
					&& "Text".equals(((DiffEditorPage) target).getCurrentPageID())) {
				// Disable content completion actions
				ccSupport = 
						(ContentCompletionSupport) ((DiffEditorPage) target).getPageComponent();
				ccSupport.allowOperationOnMatchingTags(false);
				((EditorDocument)ccSupport.getDocument()).setIndentOnEnter(false);

			}

			int wholeReplace = 0;
			// Replace inside the area while keeping its first and last characters, then drop those
			// two. For offset 10, length 5, text "abc": remove 3 chars at 11, insert "abc" at 11,
			// remove the char at 10, then the one at 13. "abc" ends up at 10..12.
			if (! tryToReplaceEquals && length >= 1 && offset < target.getPageDocument().getLength() - 1) {
				// Keep the first and last characters of the area during the insertion
				length -= 2;
				offset++;
				wholeReplace = 1;
			}
			// For an area of length 1 the adjusted length is -1, so nothing is removed here and
			// only the leading kept character is dropped later.
			if(length >= 0) {
				target.removeText(offset, length);
			}
			target.insertString(offset, text);
			if(wholeReplace != 0) {
				// Remove the kept boundary characters
				target.removeText(offset - 1, 1);
				if (length >= 0) {
					target.removeText(offset + text.length() - 1, 1);
				}
			}
		} finally {
			diffPanel.setSyncScroll(true);

			if(ccSupport != null) {
				Options options = Options.getInstance();
				ccSupport.allowOperationOnMatchingTags(options.getBooleanProperty("code.insight.rename.matching.tag"));
				((EditorDocument)ccSupport.getDocument()).setIndentOnEnter(options.getBooleanProperty("editor.indent.on.enter"));
			}
		}
	}
}
