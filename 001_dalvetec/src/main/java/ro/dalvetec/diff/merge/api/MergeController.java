package ro.dalvetec.diff.merge.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;
import java.util.stream.Collectors;

import javax.swing.text.BadLocationException;
import javax.swing.text.Position;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.diff.merge.api.IntervalsPair.Side;
import ro.dalvetec.ecss.document.AuthorNodeRef;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.ecss.extensions.api.ContentInterval;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocumentFragment;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Processes the copy operations (right to left or left to right).
 * 
 */
@API(type = APIType.INTERNAL, src = SourceType.PRIVATE)
public class MergeController {
	private static final Logger logger = LoggerFactory.getLogger(MergeController.class);
	protected static final Translator messages = I18nSupport.getTranslator();

	private final DiffModel diffModel;
	private final AuthorEditHelper leftDoc;
	private final AuthorEditHelper rightDoc;
	
	/**
	 * Defines the source of the copy operation. This is needed to distuinguish between the interval on the right or
	 * the one on the left side of the pair.
	 */
	private IntervalsPair.Side sourceSide = Side.RIGHT;

	public MergeController(DiffModel model, AuthorDocumentController left, AuthorDocumentController right) {
		this.diffModel = model;
		this.leftDoc = new AuthorEditHelper(left);
		this.rightDoc = new AuthorEditHelper(right);
	}

	/**
	 * Copies the fragment from the specified source interval into the destination interval. The destination fragment defines
	 * where to paste the content. If the insertAtEnd flag is true, the content is inserted at the end of the destination
	 * interval without deleting it.
	 * 
	 * If both intervals cover a single element tag, the element name and attributes are copied instead of the content.
	 * 
	 * @param source the source interval
	 * @param dest the destination interval. In case the insertAtEnd is true, its end offset is the insertion point. 
	 * @param insertAtEnd if true, the content is inserted at the end of the destination interval without deleting it.
	 * @throws BadLocationException in case of editing error in the ContentEditor
	 */
	public void copy(final ContentInterval source, final ContentInterval dest, final boolean insertAtEnd) throws BadLocationException {
		
		List<IntervalsPair> processedDiffs = new ArrayList<>();
		CopyResult res = copyPromise(source, dest, insertAtEnd);
		// The edit runs before the diffs are removed because pasteFragment reads the model to find
		// and move diffs ending at the insertion point. If execute throws, the model is left
		// unchanged.
		res.action.execute();
		processedDiffs.addAll(res.diffs);
		diffModel.removeDiffs(processedDiffs);
	}
	
	/**
	 * Computes the destination interval and the diffs that need to be processed.
	 * 
	 * @param sourceBase the source interval
	 * @param destBase the destination interval. In case the insertAtEnd is true, its end offset is the insertion point. 
	 * @param insertAtEnd if true, the content is inserted at the end of the destination interval without deleting it.
	 * @return the destination interval and the impacted diffs.
	 * 
	 * @throws BadLocationException in case of editing error in the ContentEditor
	 */
	public CopyResult copyPromise(final ContentInterval sourceBase, final ContentInterval destBase, final boolean insertAtEnd) throws BadLocationException {
		SidedInterval source = new SidedInterval(sourceBase, sourceSide, leftDoc);
		SidedInterval dest = new SidedInterval(destBase, sourceSide.opposite(), rightDoc);
		
		CopyResult res = null;
		// The branches are tried in order and only the first match applies; a pair that qualifies
		// as a structural removal is never handled as a special tag.
		if (!insertAtEnd && 
				bothAreTextNodes(source, dest) && 
				!hasEditedBoundary(source.getStartOffset(), dest.getStartOffset())) { 
			
			// With name checking on and different names, the content is balanced and pasted;
			// otherwise only the right element's name and attributes are rewritten.
			if (hasDifferentElementNames(source, dest)) {
				res = balanceIntervals(source, dest, insertAtEnd, diffModel);
			} else {
				res = copyElementStructure(source.getStartOffset(), dest.getStartOffset());
			}
		} else if (isStructuralRemoval(source, dest)) {
			List<IntervalsPair> toRemove = new ArrayList<>();
			SidedInterval[] newIntervals = expandToSurround(source, dest, toRemove, diffModel);
			res = balanceIntervals(newIntervals[0], newIntervals[1], false, diffModel);
			// the toRemove been not used in this last balancing, but have been computed by the expandToSurround that is needed. 
			res.diffs.addAll(toRemove);
		} else if (isStructuralRemoval(dest, source)) {
			List<IntervalsPair> toRemove = new ArrayList<>();
			SidedInterval[] newIntervals = expandToSurround(dest, source, toRemove, diffModel);
			// expandToSurround received the destination first, so index 1 is the source and index
			// 0 the destination; swapping back keeps the copy direction.
			res = balanceIntervals(newIntervals[1], newIntervals[0], false, diffModel);
			// the toRemove been not used in this last balancing, but have been computed by the expandToSurround that is needed. 
			res.diffs.addAll(toRemove);
		} else if (isSingleSpecialTag(source)) {
			List<IntervalsPair> toRemove = new ArrayList<>();
			SidedInterval[] newIntervals = extendToDiffEnd(source, dest, toRemove, diffModel);
			// the toRemove been not used in this last balancing, but have been computed by the extendToDiffEnd that is needed. 
			res = balanceIntervals(newIntervals[0], newIntervals[1], false, diffModel);
			res.diffs.addAll(toRemove);
		} else if (isSingleSpecialTag(dest)) {
			List<IntervalsPair> toRemove = new ArrayList<>();
			SidedInterval[] newIntervals = extendToDiffEnd(dest, source, toRemove, diffModel);
			// the toRemove been not used in this last balancing, but have been computed by the extendToDiffEnd that is needed. 
			res = balanceIntervals(newIntervals[1], newIntervals[0], false, diffModel);
			res.diffs.addAll(toRemove);
		} else {
			res = balanceIntervals(source, dest, insertAtEnd, diffModel);
		}
		return res;
	}
	
	/**
	 * Balances the intervals on both sides. Perform the needed operations to ensure the content is the same. 
	 * The balancing cannot break the existing structure of the pairs. The authored document must be aware of all the  
	 * computed changes and when the process has finished, the diffModel must be updated, leaving all the 
	 * not processed diffs intact.  
	 * 
	 * @param source the source interval.
	 * @param dest the destination interval.
	 * @param insertAtEnd if true, the content is inserted at the end of the destination interval without deleting it.
	 * @param model the current diff model.
	 * 
	 * @return the diffs to remove and the copy action for the balanced intervals
	 * @throws BadLocationException if it's not possible to access the needed content offsets.
	 */
	private static CopyResult balanceIntervals(final SidedInterval source, final SidedInterval dest, final boolean insertAtEnd, final DiffModel model) throws BadLocationException {
		List<IntervalsPair> toRemove = new ArrayList<>();
		SidedInterval currentSource = source;
		SidedInterval currentDest = dest;
		boolean done = false;
		while (!done) {
			logger.debug("Balace source: {} dest: {}", currentSource, currentDest);
			// first step - balance the source if possible intervals that are within a tag and the copied interval 
			// partially overlap tags. If that it the case calculate the real source interval by including/excluding the 
			// intervals that are corresponding in the destination side. 
			SidedInterval[] balancedSource = balanceSides(currentSource, currentDest, toRemove, model);
			if (logger.isDebugEnabled()) {
				logger.debug("Balanced source: {}", Arrays.toString(balancedSource));
			}

			// second step - if the source is balanced check if the destination can be also balanced. 			
			SidedInterval currentBalancedSource = balancedSource[0];
			// The destination is balanced against the already balanced source, so both sides see
			// the same boundaries in one round.
			SidedInterval[] balancedDest = balanceSides(balancedSource[1], currentBalancedSource, toRemove, model);

			if (logger.isDebugEnabled()) {
				logger.debug("Balanced dest: {}", Arrays.toString(balancedDest));
			}
			// finally start a new iteration if the source is not the same after the destination balancing.
			done = currentBalancedSource.equals(balancedDest[1]);

			// balanceSides returns its intervals in argument order, and the second call received
			// the destination first, so index 1 is the source and index 0 the destination.
			currentSource = balancedDest[1];
			currentDest = balancedDest[0];
			if (logger.isDebugEnabled()) {
				logger.debug("Balanced dest markers: {}", Arrays.toString(balancedDest));
			}
		}
		
		logger.debug("Final Balaceed source: {} dest: {}", currentSource, currentDest);
		
		// The final intervals are captured for the deferred action. Their offsets are fixed now,
		// so the document must not change between copyPromise and execute.
		final SidedInterval source1 = currentSource;
		final SidedInterval dest1 = currentDest;
		return new CopyResult(toRemove, new CopyAction() {
			
			@Override
			public void execute() throws BadLocationException {
				pasteFragment(source1, dest1, insertAtEnd, model);

			}
		});
	}
	
	private static void pasteFragment(final SidedInterval source, final SidedInterval dest, final boolean insertAtEnd, final DiffModel model) throws BadLocationException {
		// Without insertAtEnd the destination is deleted first, so its start becomes the insertion
		// point; with insertAtEnd its end is.
		int p = insertAtEnd ? dest.getEndOffset() : dest.getStartOffset();
		
		List<IntervalsPair> diffs = new ArrayList<>();
		// Diffs ending at p are collected before editing, while their ends still equal p. An empty
		// source inserts nothing, so no end needs moving.
		if (source.getLength() > 0) {
			diffs = findDiffsEndingAt(p, model, dest.side);
		}
		// A failed deletion is tolerated and the fragment is still inserted. The exception is when
		// the node at the source start has a parent of type 2 and its own type is neither 5 nor 3,
		// which aborts before anything is inserted.
		if (!insertAtEnd && !dest.doc.deleteInterval(dest)) {
			AuthorNodeRef destPos = source.doc.getPositionInfo(source.getStartOffset());
			int p1Node = -1;
			int p1Name = -1;
			// With no position info both types stay -1, so no exception is thrown.
			if (destPos != null) {
				ContainerNode c = destPos.getNode(); 
				p1Node = c.getParent().getType();
				p1Name = c.getType();
			}
			if (p1Node == 2 && p1Name != 5 && p1Name != 3) {
				throw new BadLocationException(messages.getString("Cannot_delete_the_root_element."), 0);
			}
		}
		
		if (source.getLength() > 0) {
			// Deletion starts at p, so p is still the right offset for the insertion.
			AuthorDocumentFragment fragment = source.doc.createFragment(source);
			dest.doc.insertFragment(p, fragment);
			logger.debug("Inserted fragment: {}", new Supplier[] {() -> source.doc.fragmentToString(fragment)});
		}
		updateEndPositions(p + source.getLength(), diffs, dest.doc, dest.side, model);
	}
	
	/**
	 * Adjusts the end position of the diffs that end at the current insertion position. This is needed because the matching fragments
	 * are dropped into the destination document.
	 * 
	 * @param p the offset just after the inserted content.
	 * @param diffs the impacted diffs, ending at the current insertion position.
	 * @throws BadLocationException in case of trouble with the Editor.
	 */
	private static void updateEndPositions(final int p, final List<IntervalsPair> diffs,  final AuthorEditHelper doc, final IntervalsPair.Side side, final DiffModel model) throws BadLocationException {
		// Every collected diff gets the same end on the destination side, read from a position
		// created after the insertion.
		Position newPosition = doc.createPosition(p);
		for (IntervalsPair intervalsPair : diffs) {
			model.setEndPosition(intervalsPair, side, newPosition.getOffset());
		}
	}
	
	/**
	 * Obtains the diff marks that are ending at the specified position. 
	 * 
	 * @param pos the end offset
	 * @return the diffs ending at the given position.
	 */
	private static List<IntervalsPair> findDiffsEndingAt(int pos, final DiffModel model, final IntervalsPair.Side side) {
		// Only exact matches count, and the result keeps the model's order.
		return model.getAllDiffs().stream()
				.filter(p -> pos == p.getEnd(side))
				.collect(Collectors.toList());
	}
	
	private boolean hasDifferentElementNames(ContentInterval leftInt, ContentInterval rightInt) throws BadLocationException {
		// The option is read from the right document only; when it is off, different names count
		// as equal.
		return rightDoc.getDocumentController().getDocument().getEditingContext().getOptions().isCheckElementNames() &&
				!leftDoc.getPositionInfo(leftInt.getStartOffset()).getNode().getName().equals(
				rightDoc.getPositionInfo(rightInt.getStartOffset()).getNode().getName());
	}

	/**
	 * Check if the source range is text and the destination range is empty, usually this means that 
	 * the destination tag (with its attributes, sub-tags) is replaced by a text specified in the source inteval.
	 * 
	 * @param source the source interval
	 * @param dest the destination interval
	 * @return true if the operation is deletion of tags and replacing them with text.
	 */
	private static boolean isStructuralRemoval(SidedInterval source, SidedInterval dest) throws BadLocationException {
		// The source is non-empty and the destination empty, and every source offset is a type 0
		// node.
		return source.getLength() != 0 && dest.getLength() == 0 && isAllTextNodes(source);
	}
	
	/**
	 * Checks if the interval covers exactly one start tag of a special node.
	 * 
	 * @param srcInterval the source interval
	 * @return true if the interval is a single special tag.
	 */
	private static boolean isSingleSpecialTag(final SidedInterval srcInterval) throws BadLocationException {
		// Only one-offset intervals qualify, and only at a start tag of a type 7 node.
		AuthorNodeRef leftOffsetPos = srcInterval.getLength() == 1 ? srcInterval.doc.getPositionInfo(srcInterval.getStartOffset()) : null;
		return leftOffsetPos != null && leftOffsetPos.isStartTag() && 
				leftOffsetPos.getNode().getType() == AuthorNode.NODE_TYPE_REFERENCE;
	}
	
	/**
	 * Check if all the content in the given interval is text.
	 * 
	 * @param interval the interval to check
	 * @return true if all the content in the given interval is text.
	 * @throws BadLocationException in case the content is out of boundaries
	 */
	private static boolean isAllTextNodes(final SidedInterval interval) throws BadLocationException {
		// An empty interval counts as all text. The scan stops at the first other offset but costs
		// one position lookup per offset.
		boolean allText = true;
		for (int i = interval.getStartOffset() ; i < interval.getEndOffset(); i++) {
			allText = isTextNode(interval.doc.getPositionInfo(i));
			if (!allText) {
				break;
			}
		}
		return allText;
	}
	
	/**
	 * Given the three on the left (source) add the padding with an existing diff to it. Apply then the same sizing on the destination.
	 * 
	 * @param source the source interval
	 * @param dest the destination interval
	 * @param model the current model
	 * @return the updated pair of intervals
	 */
	private static SidedInterval[] expandToSurround(final SidedInterval source, final SidedInterval dest, final List<IntervalsPair> toRemove, final DiffModel model) throws BadLocationException {
		// Only the node at the source start is examined. If it is missing, or no diff contains its
		// other end (its end offset at a start tag, else its start offset), both intervals are
		// returned unchanged and nothing is added to toRemove.
		AuthorNodeRef surrounding = source.doc.getPositionInfo(source.getStartOffset());
		ContentInterval newLeft;
		ContentInterval newRight;
		
		if (surrounding != null) {
			if (surrounding.isStartTag()) {
				Optional<IntervalsPair> leftEnd = findDiffContaining(surrounding.getNode().getEndOffset(), source.side, model);
				if (leftEnd.isPresent()) {
					IntervalsPair lowerBound = leftEnd.get();
					
					// The containing diff and every diff starting inside the source are removed,
					// because the widened copy swallows them.
					toRemove.add(lowerBound);
					// Also to the list of to removed intervals add the diffs that are starting within the source interval. 
					List<IntervalsPair> colapsedDiffs = filterDiffsInRange(model.getAllDiffs(), source, true);
					toRemove.addAll(colapsedDiffs);
					
					// Both sides end where the same diff ends. Example: source 10-12, with a diff
					// at 18-22 on the source side and 30-33 on the other, gives 10-22 and
					// destStart-33.
					newLeft = new ContentInterval(source.getStartOffset(), lowerBound.getEnd(source.side));
					newRight = new ContentInterval(dest.getStartOffset(), lowerBound.getEnd(dest.side));
				} else {
					logger.warn("not a surround {}", source);
					newLeft = source;
					newRight = dest;
					
				}
			} else {
				Optional<IntervalsPair> leftStart = findDiffContaining(surrounding.getNode().getStartOffset(), source.side, model);
				if (leftStart.isPresent()) {
					IntervalsPair upperBound = leftStart.get(); 
					toRemove.add(upperBound);
					// Also to the list of to removed intervals add the diffs that are starting within the source interval. 
					List<IntervalsPair> colapsedDiffs = filterDiffsInRange(model.getAllDiffs(), source, true);
					toRemove.addAll(colapsedDiffs);
					
					// Outside a start tag, the start moves back to the found diff's start on both
					// sides, and the original ends are kept.
					newLeft = new ContentInterval(upperBound.getStart(source.side), source.getEndOffset());
					newRight = new ContentInterval(upperBound.getStart(dest.side), dest.getEndOffset());
				} else {
					logger.warn("not a surround {}", source);
					newLeft = source;
					newRight = dest;
				}
			}
		} else {
			logger.warn("could not get sentinel node for {}" + source);
			newLeft = source;
			newRight = dest;
		}
			
		return new SidedInterval[] {
				new SidedInterval(newLeft, source.side, source.doc),
				new SidedInterval(newRight, dest.side, dest.doc)
		};
	}

	/**
	 * Given the three on the left (source) add the padding with an existing diff to it. Apply then the same sizing on the destination.
	 * 
	 * @param source the source interval
	 * @param dest the destination interval
	 * @param model the current model
	 * @return the updated pair of intervals
	 */
	private static SidedInterval[] extendToDiffEnd(final SidedInterval source, final SidedInterval dest, final List<IntervalsPair> toRemove, final DiffModel model) {
		// The interval must match a diff exactly on its side; the copy then extends to the end of
		// the diff that follows it in model order.
		List<IntervalsPair> diffStartEnd = findDiffPair(source, model);
		
		IntervalsPair lowerBound = diffStartEnd.get(1);
		ContentInterval newLeft;
		ContentInterval newRight;
		// lowerBound is set only after a match, so when it is non-null the matching diff is too,
		// and both are removed.
		if (lowerBound != null) {
			toRemove.addAll(diffStartEnd);
			newLeft = new ContentInterval(source.getStartOffset(), lowerBound.getInterval(source.side).getEndOffset());
			newRight = new ContentInterval(dest.getStartOffset(), lowerBound.getInterval(dest.side).getEndOffset());
		} else {
			logger.warn("could not extend the diff interval {}" + source);
			newLeft = source;
			newRight = dest;
		}
		return new SidedInterval[] {
				new SidedInterval(newLeft, source.side, source.doc),
				new SidedInterval(newRight, dest.side, dest.doc)
		};
	}

	
	/**
	 * Always returns two entries: the exact match and the next diff in model order. Either may be
	 * null, and a match on the last diff leaves the second null.
	 */
	private static List<IntervalsPair> findDiffPair(SidedInterval i, final DiffModel model) {
		List<IntervalsPair> ret = new ArrayList<>();
		IntervalsPair startDiff = null;
		IntervalsPair endDiff = null;
		boolean found = false;
		for (IntervalsPair intervalsPair : model.getAllDiffs()) {
			if (found) {
				endDiff = intervalsPair;
				break;
			}
			ContentInterval interval = intervalsPair.getInterval(i.side);
			if (interval.getStartOffset() == i.getStartOffset() && interval.getEndOffset() == i.getEndOffset()) {
				startDiff = intervalsPair;
				found = true;
			}
		}
		ret.add(startDiff);
		ret.add(endDiff);
		return ret;
	}
	
	/**
	 * Returns the first diff in model order whose interval on that side contains pos.
	 */
	private static Optional<IntervalsPair> findDiffContaining(final int pos, Side side, final DiffModel model) {
		for (IntervalsPair iPair : model.getAllDiffs()) {
			ContentInterval interval = iPair.getInterval(side);
			if (interval.contains(pos)) {
				return Optional.of(iPair);
			}
		}
		return Optional.empty();
	}
	
	private boolean bothAreTextNodes(final ContentInterval leftInt, final ContentInterval rightInt) throws BadLocationException {
		boolean ret = false;
		// Only intervals of length one on both sides qualify; anything else returns false without
		// lookups.
		if (leftInt.getLength() == 1 && rightInt.getLength() == 1) {
			AuthorNodeRef leftDst = leftDoc.getPositionInfo(leftInt.getStartOffset());
			AuthorNodeRef rightDst = rightDoc.getPositionInfo(rightInt.getStartOffset());
			ret = isTextNode(leftDst) && isTextNode(rightDst);
		}
		return ret;
	}

	/**
	 * Checks if either the left or the right document have been edited at the boundary. If any of the boundary nodes 
	 * have some editing the simple character alignment cannot be applied.
	 *  
	 * @param s the left offset
	 * @param s2 the offset on the right
	 */
	private boolean hasEditedBoundary(final int s, final int s2) {
		// The offsets are checked first, then the start and end of the nodes there, left before
		// right. A BadLocationException counts as no edit, which lets the character path run.
		boolean ret = leftDoc.hasNodeAtOffset(s) || rightDoc.hasNodeAtOffset(s2);
		if (!ret) {
			try {
				AuthorNodeRef leftDst = leftDoc.getPositionInfo(s);
				AuthorNodeRef rightDst = rightDoc.getPositionInfo(s2);
				if (leftDst != null) {
					ret = leftDoc.hasNodeAtOffset(leftDst.getNode().getStartOffset()) || leftDoc.hasNodeAtOffset(leftDst.getNode().getEndOffset());
				} 
				if (!ret && rightDst != null) {
					ret = rightDoc.hasNodeAtOffset(rightDst.getNode().getStartOffset()) || rightDoc.hasNodeAtOffset(rightDst.getNode().getEndOffset());
				} 
			} catch (BadLocationException e) {
				ret = false;
			}
		}
		return ret;
	}

	private CopyResult copyElementStructure(int leftPos, int rightPos) throws BadLocationException {
		// Positions are resolved now, but the nodes are cast to AuthorElement only when the action
		// runs, so both must be elements by then.
		AuthorNodeRef leftDst = leftDoc.getPositionInfo(leftPos);
		AuthorNodeRef rightDst = rightDoc.getPositionInfo(rightPos);
		// The removed diffs are those whose source-side interval contains the opposite boundary of
		// the left node.
		return new CopyResult(findDiffsAtBoundary(leftDst), new CopyAction() {
			
			@Override
			public void execute() throws BadLocationException {
				AuthorElement leftElem = (AuthorElement)leftDst.getNode();
				AuthorElement rightElem = (AuthorElement)rightDst.getNode();
				
				// The three attribute maps have disjoint names, so the order of these loops does
				// not change the result. Attributes always flow from the left element to the right
				// one.
				rightDoc.renameElement(rightElem, leftElem.getName());
				
				// Assuming the right attributes needs to be replaced by the left attributes
				List<Map<String, AttrValue>> diffA = diffAttributes(leftElem, rightElem);
				for (Map.Entry<String, AttrValue> entry : diffA.get(2).entrySet()) {
					AttrValue val = entry.getValue();
					// Value and raw value are copied, and the flag is set to true for every
					// written attribute.
					AttrValue newVal = new AttrValue(val.getValue(), val.getRawValue(), true);
					rightDoc.getDocumentController().setAttribute(entry.getKey(), newVal, rightElem);
				}
				for (Map.Entry<String, AttrValue> entry : diffA.get(0).entrySet()) {
					AttrValue val = entry.getValue();
					AttrValue newVal = new AttrValue(val.getValue(), val.getRawValue(), true);
					rightDoc.getDocumentController().setAttribute(entry.getKey(), newVal, rightElem);
				}
				for (Map.Entry<String, AttrValue> entry : diffA.get(1).entrySet()) {
					rightDoc.getDocumentController().removeAttribute(entry.getKey(), rightElem);
				}
			}
		});
	}

	/**
	 * Compares the attributes of two elements. The results is a list of attribute:value sets: 
	 * <pre>
	 * [0] - attributes that needs to be copied from the left side.
	 * [1] - attributes that needs to be deleted from the right side
	 * [2] - attributes with the same name but with different value. 
	 * </pre>
	 * 
	 * @param a the left element
	 * @param b the right element
	 * @return the list of attribute maps to be changed.
	 */
	private static List diffAttributes(AuthorElement a, AuthorElement b) {
		// Only non-null, specified attributes are compared, so defaulted attributes are neither
		// copied nor removed. Example: left {x=1, y=2} and right {y=3, z=4} give [{x=1}, {z=4},
		// {y=2}].
		Map<String, AttrValue> aAttrs = new HashMap<>();
		for (int i = 0; i < a.getAttributesCount(); i++) {
			String attrName = a.getAttributeAtIndex(i);
			AttrValue attrV = a.getAttribute(attrName);
			if (attrV != null && attrV.isSpecified()) {
				aAttrs.put(attrName, attrV);
			}
		}
		Map<String, AttrValue> bAttrs = new HashMap<>();
		for (int i = 0; i < b.getAttributesCount(); i++) {
			String attrName = b.getAttributeAtIndex(i);
			AttrValue attrV = b.getAttribute(attrName);
			if (attrV != null && attrV.isSpecified()) {
				bAttrs.put(attrName, attrV);
			}
		}
		Map<String, AttrValue> differentAttrValue = new HashMap<>();
		Map<String, AttrValue> uniqueAttr = new HashMap<>();
		Map<String, AttrValue> uniqueBAttr = new HashMap<>();
		Map<String, AttrValue> sameAttr = new HashMap<>();
		
		for (Map.Entry<String, AttrValue> e : aAttrs.entrySet()) {
			String name = e.getKey();
			AttrValue val = e.getValue();
			AttrValue bVal = bAttrs.get(name);
			if (bVal == null) {
				uniqueAttr.put(name, val);
			} else if (val.equals(bVal)) {
				sameAttr.put(name, val);
			} else {
				differentAttrValue.put(name, val);
			}
		}
		// likeA holds every name present on both sides, so uniqueBAttr gets only the names missing
		// on the left.
		Map<String, AttrValue> likeA = new HashMap<>();
		likeA.putAll(differentAttrValue);
		likeA.putAll(sameAttr);
		
		for (Map.Entry<String, AttrValue> e : bAttrs.entrySet()) {
			String name = e.getKey();
			AttrValue leftV = likeA.get(name);
			if (leftV == null) {
				uniqueBAttr.put(name, e.getValue());
			}
		}
		// Callers index this raw list by position, so the order 0, 1, 2 must be kept.
		List ret = new ArrayList();
		ret.add(uniqueAttr);
		ret.add(uniqueBAttr);
		ret.add(differentAttrValue);
		return ret;
	}

	private static boolean isTextNode(final AuthorNodeRef ref) {
		// A null reference is not a text node.
		return ref != null && ref.getNode().getType() == AuthorNode.NODE_TYPE_ELEMENT;
	}

	/**
	 * @param leftDst the position in the left document
	 * @return the diffs whose source side interval contains the node boundary
	 */
	private List<IntervalsPair> findDiffsAtBoundary(AuthorNodeRef leftDst) {
		ContainerNode containerNode = leftDst.getNode();
		// A start tag yields the element's end offset and any other position its start offset, so
		// the opposite boundary of the node is used.
		int pos = leftDst.isStartTag() ? containerNode.getEndOffset() : containerNode.getStartOffset();
		return diffModel.getAllDiffs().stream()
				.filter(p -> p.getInterval(sourceSide).contains(pos))
				.collect(Collectors.toList());
	}

	/** Balance each side to ensure the source and the destination have the same format.
	 * This does split the diffs in limited number of sizes if necessary. Actually diffs 
	 * that are within a tag and the copy inteval partially overlaps the tag. 
	 * 
	 * @param source the source interval
	 * @param dest the destination interval
	 * @param toRemove the list of diffs that should be removed from the model
	 * @param model the model
	 * 
	 * @return the padded source and destination intervals
	 */
	private static SidedInterval[] balanceSides(SidedInterval source, SidedInterval dest, final List<IntervalsPair> toRemove, final DiffModel model) throws BadLocationException {
		// The diffs are read once; the model is not modified here, only toRemove grows.
		List<IntervalsPair> pairs = model.getAllDiffs();

		int initialSourceStart = source.getStartOffset();
		int initialEnd = source.getEndOffset();
		SidedInterval currentSource = source;
		SidedInterval currentDest = dest;
		int start = initialSourceStart;
		int end = initialEnd;
		int segmentEnd = -1; 
		
		// find root tags that are not fully included in the source range on the left or on the right.
		while (start < end) {
			int sourceEnd = currentSource.getEndOffset();
			AuthorNodeRef sNode = source.doc.getPositionInfo(start);
			if (isTextNode(sNode)) {
				// The cast requires that nodes accepted by isTextNode here are AuthorElements.
				AuthorElement sElem = (AuthorElement)sNode.getNode();
				boolean isStartTag = sNode.isStartTag();
				if (logger.isDebugEnabled()) {
					logger.debug("isStartTag: {} start offs: {} end: {} fromLeftToRight: {}", isStartTag, sElem.getStartOffset(), sElem.getEndOffset(),	currentSource.side);
				}
				if (isStartTag) {
					int idx = sElem.getEndOffset(); // end offset of the element
					if (idx >= sourceEnd) {
						// idx + 1 takes in the end tag. Example: source 5-10 with an element from
						// 7 to 12 gives a candidate end of 13, and the diffs starting in 10-13 are
						// split off.
						List<IntervalsPair> splits = filterDiffsInRange(pairs, withRange(sourceEnd, idx + 1, currentSource), true);
						int intervalEnd = idx + 1;
						int destEnd = currentDest.getEndOffset();
						if (!splits.isEmpty()) {
							// The last diff starting in the tail fixes the new end on both sides,
							// and every diff starting there is removed.
							IntervalsPair iPair = splits.get(splits.size() - 1);
							intervalEnd = iPair.getEnd(currentSource.side);
							destEnd = iPair.getEnd(dest.side);
							toRemove.addAll(splits);
						} else {
							// Need to adjust the end position, when no overlap but starting position not the same
							List<IntervalsPair> l = filterDiffsInRange(pairs, currentSource, true);
							if (!l.isEmpty()) {
								IntervalsPair iPair = l.get(l.size() - 1);
								int oldEnd = iPair.getEnd(currentSource.side);
								// No diff starts in the tail, so the last diff starting in the
								// source is shifted by the same amount on the destination.
								// Example: end 13, that diff ends at 11, delta 2, so a destination
								// end of 40 becomes 42.
								int delta = intervalEnd - oldEnd;
								destEnd = iPair.getEnd(dest.side) + delta;
							} else {
								logger.warn("A diff entry must be in the copied interval.");
							}
						}
						currentSource = withRange(currentSource.getStartOffset(), intervalEnd, currentSource);
						currentDest = withRange(currentDest.getStartOffset(), destEnd, currentDest);
						// With the increment below, scanning resumes at idx and skips the
						// element's content.
						start = idx - 1;
						end = intervalEnd;
					}
				} else {
					int idx = sElem.getStartOffset();
					if (idx < currentSource.getStartOffset()) {
						// The added prefix is remembered so that it is scanned after the current
						// range; only the latest one is kept.
						segmentEnd = idx;
						// Diffs are matched by their end here, since they lie before the original
						// start.
						List<IntervalsPair> splits = filterDiffsInRange(pairs, withRange(idx, currentSource.getStartOffset(), currentSource), false);
						int left = idx;
						int sourceStartOffset = currentDest.getStartOffset();
						if (!splits.isEmpty()) {
							left = splits.get(0).getStart(currentSource.side);
							sourceStartOffset = splits.get(0).getStart(currentDest.side);
							toRemove.addAll(splits);
						} else {
							List<IntervalsPair> l = filterDiffsInRange(pairs, currentSource, false);
							if (!l.isEmpty()) {
								IntervalsPair iPair = l.get(0);
								int oldSrcStart = iPair.getStart(currentSource.side);
								// left still equals idx here. Example: idx 4 and a diff starting
								// at 6 on the source side and 20 on the destination give delta 2
								// and a destination start of 18.
								int delta = oldSrcStart - left;
								sourceStartOffset = iPair.getStart(currentDest.side) - delta;
							} else {
								logger.warn("A diff entry must be in the copied interval.");
							}
						}
						// sourceEnd was read at the top of this pass, so the end is preserved.
						currentSource = withRange(left, sourceEnd, currentSource);
						currentDest = withRange(sourceStartOffset, currentDest.getEndOffset(), currentDest);
					}
				}
			}
			start++;
			// Once the range is exhausted, the prefix from the new start to the old element start
			// is scanned for further partial tags.
			if (start == end && segmentEnd != -1) {
				// after the loop if the segment end is set we have a segment ending before the start offset
				// that needs to be analyzed.
				start = currentSource.getStartOffset();
				end = segmentEnd;
				segmentEnd = -1;
				logger.debug("Start seach from: {} to {}", start, end);
			}
		}
		// Results follow the argument order: the first interval's widened form, then the second's.
		return new SidedInterval[] {currentSource, currentDest};
	}
	
	/**
	 * Filters the diffs for the given side. The diffs are collected into a list if they start/end between the given range offsets. 
	 * 
	 * @param all all diffs
	 * @param range the interval to filter the diffs 
	 * @param startOffsetFilter if true the diffs are filtered by their start offset , otherwise are filtered by the end offset.
	 * @return the list of filtered diffs.
	 */
	private static List<IntervalsPair> filterDiffsInRange(final Iterable<IntervalsPair> all, final SidedInterval range, final boolean startOffsetFilter) {
		List<IntervalsPair> ret = new ArrayList<>();
		for (IntervalsPair iPair : all) {
			// The offset just before the end is tested, which is the last offset a diff covers.
			// The result keeps model order, which callers rely on when taking the first or last
			// entry.
			int pos = startOffsetFilter ? 
					iPair.getStart(range.side) : iPair.getEnd(range.side) - 1;
					
			if (range.contains(pos)) {
				ret.add(iPair);
			}
		}
		return ret;
	}

	/**
	 * Sets the side from where the fragment is copied. By default it is RIGHT.
	 * 
	 * @param side the side from where to get the fragment.
	 */
	public void setSourceSide(final Side side) {
		// Affects later calls only; the destination always takes the opposite side.
		this.sourceSide = side;
	}

	/**
	 * Keeps the side and document of other.
	 */
	private static SidedInterval withRange(final int start, final int end, final SidedInterval other) {
		return new SidedInterval(start, end, other.side, other.doc);
	}

	/**
	 * An extension of the {@link ContentInterval} that carry the information about the side and the document instance
	 * corresponding to the interval.
	 *
	 */
	private static class SidedInterval extends ContentInterval {
		final IntervalsPair.Side side;
		final AuthorEditHelper doc;
		
		/**
		 * Constructor.
		 * 
		 * @param startOffset the start offset of the interval
		 * @param endOffset the end offset of the interval
		 * @param side the side: LEFT, RIGHT
		 * @param doc the authored document instance.
		 */
		public SidedInterval(final int startOffset, final int endOffset, final Side side, final AuthorEditHelper doc) {
			super(startOffset, endOffset);
			this.side = side;
			this.doc = doc;
		}
		
		/**
		 * Constructor.
		 * 
		 * @param interval the source interval
		 * @param side the side: LEFT, RIGHT
		 * @param doc the authored document instance.
		 */
		public SidedInterval(final ContentInterval interval, final Side side, final AuthorEditHelper doc) {
			this(interval.getStartOffset(), interval.getEndOffset(), side, doc);
		}
	}
	
	public static final class CopyResult {
		/**
		 * This list stays mutable; copyPromise appends the surrounding diffs to it after
		 * construction.
		 */
		public final List<IntervalsPair> diffs;
		public final CopyAction action;
		
		private CopyResult(final List<IntervalsPair> diffs, final CopyAction action) {
			this.diffs = diffs;
			this.action = action;
		}
	}
	
	/**
	 * The edit is deferred so callers can see the impacted diffs before anything changes; copy
	 * runs it before removing them.
	 */
	public interface CopyAction {
		void execute() throws BadLocationException;
	}
}
