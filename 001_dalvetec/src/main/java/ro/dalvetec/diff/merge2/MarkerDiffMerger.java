/*
 * Folds the author markers of two documents into a list of diff entries, so that regions carrying
 * markers appear as compound entries next to or around the content changes. mergeEntry collects
 * and sorts the validation and persistent-highlight markers of each side, dropping those whose
 * start lies inside a reference. It then walks the diff list and the two marker lists together
 * with three indices, each time comparing the current diff entry against the next unconsumed left
 * and right marker. Each overlapping or marker-only region becomes a compound entry through
 * createCompoundEntry, which maps its bounds through the two offset mappers. mergeAll is
 * mergeEntry with no parent entry, so markers from the whole documents are used.
 */
package ro.dalvetec.diff.merge2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.OffsetMapper;
import ro.dalvetec.diff.text.CompoundDiffEntry;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.text.MarkerDiffEntry;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.dom.AuthorReferenceUtil;
import ro.dalvetec.ecss.extensions.api.highlights.AuthorPersistentHighlight;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorReferenceNode;
import ro.dalvetec.ecss.layout.LayoutContext;
import ro.dalvetec.ecss.layout.Range;

/**
 * Merge diff entries and author markers.
 */
public class MarkerDiffMerger implements DiffMerger {
	private static final Logger logger = LoggerFactory.getLogger(MarkerDiffMerger.class.getName());
	/**
	 * Documents the markers are read from; mergeEntry uses the left one for left intervals and the
	 * right one for right intervals.
	 */
	private AuthorDocument leftDocument;
	private AuthorDocument rightDocument;

	public MarkerDiffMerger(AuthorDocument docLeft, AuthorDocument docRight) {
		this.leftDocument = docLeft;
		this.rightDocument = docRight;
	}
	
	/**
	 * With a null parent, collectMarkers receives -1 bounds and so returns every marker of each
	 * document, and marker-only entries are positioned from offset 0.
	 */
	@Override
	public List<DiffEntry> mergeAll(List<DiffEntry> diffEntries, OffsetMapper leftMapper, OffsetMapper rightMapper) throws BadLocationException{
		return mergeEntry(null, diffEntries, leftMapper, rightMapper);
	}
	
	/**
	 * Entries before, between and after the markers keep their order in the result. Entries that
	 * touch a marker are replaced by compound entries, and markers that meet no entry yield
	 * marker-only compound entries.
	 */
	@Override
	public List<DiffEntry> mergeEntry(DiffEntry parentDiff, List<DiffEntry> diffEntries, OffsetMapper leftMapper, OffsetMapper rightMapper)
			throws BadLocationException {
		List<DiffEntry> newDiffEntries = new ArrayList<DiffEntry>();
		
		// The parent's end is passed minus one because marker ends are compared as inclusive
		// offsets, while diff interval ends are exclusive.
		List<Range> leftMarkers = collectMarkers(leftDocument
				, parentDiff != null ? parentDiff.getLeftIntervalStart() : -1
				, parentDiff != null ? parentDiff.getLeftIntervalEnd() - 1 : -1);
		List<Range> rightMarkers = collectMarkers(rightDocument
				, parentDiff != null ? parentDiff.getRightIntervalStart() : -1
				, parentDiff != null ? parentDiff.getRightIntervalEnd() - 1 : -1);
	
		// Three cursors: the next unconsumed diff entry and the next unconsumed left and right
		// marker. currentDiffEntry may be a compound entry that is still growing rather than the
		// entry at diffEntriesIdx.
		int diffEntriesIdx = 0;
		int leftMarkersIdx = 0;
		int rightMarkersIdx = 0;

		int diffEntriesSize = diffEntries.size();
		int leftMarkersSize = leftMarkers.size();
		int rightMarkersSize = rightMarkers.size();

		if(logger.isDebugEnabled()) {
			logger.debug("parentDiff: " + parentDiff);
			logger.debug("diffEntriesSize: " + diffEntriesSize + " leftMarkersSize: " + leftMarkersSize + " rightMarkersSize: " + rightMarkersSize);
		}
		
		DiffEntry currentDiffEntry = diffEntriesSize > 0 ? diffEntries.get(diffEntriesIdx) : null;
		// The loop runs while either side still has markers; leftover diff entries are handled
		// after it.
		while(leftMarkersIdx < leftMarkersSize || rightMarkersIdx < rightMarkersSize) {
			Range leftMarker = leftMarkersIdx < leftMarkersSize ? leftMarkers.get(leftMarkersIdx) : null;
			Range rightMarker = rightMarkersIdx < rightMarkersSize ? rightMarkers.get(rightMarkersIdx) : null;
		
			if(logger.isDebugEnabled()) {
				logger.debug("leftMarkersIdx: " + leftMarkersIdx + " - " + leftMarker);
				logger.debug("rightMarkersIdx: " + rightMarkersIdx + " - " + rightMarker);
				logger.debug("currentDiffEntry: " + currentDiffEntry);
			}
			
			// Marker end offsets become exclusive through the +1, matching diff interval ends. A
			// missing marker gives -1 for both of its bounds, which the tests below read as no
			// marker on that side.
			int leftMarkerStart = leftMarker != null ? leftMarker.getStartOffset() : -1;
			int leftMarkerEnd = leftMarker != null ? leftMarker.getEndOffset() + 1 : -1;
			int rightMarkerStart = rightMarker != null ? rightMarker.getStartOffset() : -1;
			int rightMarkerEnd = rightMarker != null ? rightMarker.getEndOffset() + 1 : -1;

			
			// The entry is handled here if it starts before the marker end on either side. A null
			// entry, or one starting at or after both marker ends, goes to the marker-only branch
			// further down.
			if(currentDiffEntry != null
				&& (currentDiffEntry.getLeftIntervalStart() < leftMarkerEnd 
					|| currentDiffEntry.getRightIntervalStart() < rightMarkerEnd)) {
				
				// The entry ends at or before the marker start on both sides, so it is emitted
				// unchanged, followed by any later entries it contains and any entries that still
				// come before the markers.
				if((currentDiffEntry.getLeftIntervalEnd() <= leftMarkerStart || leftMarkerStart == -1)
					&& (currentDiffEntry.getRightIntervalEnd() <= rightMarkerStart || rightMarkerStart == -1)) {
					if(logger.isDebugEnabled()) {
						logger.debug("2: Diff entries before the markers.");
					}
					
					if(logger.isDebugEnabled()) {
						logger.debug("Add: " + currentDiffEntry);
					}
					
					newDiffEntries.add(currentDiffEntry);		
					//Try to collect more diffs that can be merged with it.
					for(int diffIdx = diffEntriesIdx; diffIdx < diffEntriesSize; diffIdx++) {
						DiffEntry nextDiff = diffEntries.get(diffIdx);
						// This tests whether nextDiff lies within currentDiffEntry on both sides.
						// The scan starts at diffEntriesIdx, which has not yet moved past the
						// current entry.
						if(currentDiffEntry.getLeftIntervalStart() <= nextDiff.getLeftIntervalStart()
								&& currentDiffEntry.getRightIntervalStart() <= nextDiff.getRightIntervalStart()
								&& currentDiffEntry.getLeftIntervalEnd() >= nextDiff.getLeftIntervalEnd()
								&& currentDiffEntry.getRightIntervalEnd() >= nextDiff.getRightIntervalEnd()) {

							currentDiffEntry = createCompoundEntry(
									currentDiffEntry.getLeftIntervalStart(), currentDiffEntry.getLeftIntervalEnd()
									, currentDiffEntry.getRightIntervalStart(), currentDiffEntry.getRightIntervalEnd()
									, leftMapper
									, rightMapper
									, null
									, leftMarker
									, rightMarker);
							// Absorbed entries are skipped, so the between-markers loop and the
							// final append do not emit them a second time.
							diffEntriesIdx = diffIdx + 1; 
						} else {
							break;
						}
					}
					
					//Add diffs between markers.
					for(int diffIdx = diffEntriesIdx; diffIdx < diffEntriesSize; diffIdx++) {
						DiffEntry nextDiff = diffEntries.get(diffIdx);
						// This is the same before-the-markers test as above, applied to the
						// following entries. It stops at the first entry that reaches a marker,
						// keeping the result sorted.
						if((nextDiff.getLeftIntervalEnd() <= leftMarkerStart || leftMarkerStart == -1)
								&& (nextDiff.getRightIntervalEnd() <= rightMarkerStart || rightMarkerStart == -1)) {
							newDiffEntries.add(nextDiff);
							diffEntriesIdx = diffIdx + 1; 
						} else {
							break;
						}
					}
					// The next unconsumed entry becomes current. When the list is exhausted it is
					// null, so later iterations only place markers.
					currentDiffEntry = diffEntriesIdx < diffEntriesSize ? diffEntries.get(diffEntriesIdx) : null;
					if(logger.isDebugEnabled()) {
						logger.debug("NEW currentDiffEntry : " + currentDiffEntry);
					}
					continue;
				}
				
			
				if(logger.isDebugEnabled()) {
					logger.debug("3: Diff entries intersects markers");
				}
				
				// The right marker is handled first; each sub-case widens the current entry to
				// cover it and consumes it. The left test below then sees the widened entry.
				if(rightMarkerStart != -1 && rightMarkerStart < currentDiffEntry.getRightIntervalEnd()) {
					if(logger.isDebugEnabled()) {
						logger.debug("3.1 Add diff entries for each marker from right.");
					}
					if(rightMarkerEnd <=  currentDiffEntry.getRightIntervalStart()) {
						if(logger.isDebugEnabled()) {
							logger.debug("3.1.1 The diff entry is after the right marker.");
						}
						// The entry starts after the marker, so the marker's left interval is
						// placed at the same gap before the entry's left start. For example, with
						// entry starts left 25 and right 30 and right marker [20,24), leftOffset =
						// 25 - (30 - 24) = 19, giving left [15,19).
						int leftOffset = currentDiffEntry.getLeftIntervalStart() - (currentDiffEntry.getRightIntervalStart() - rightMarkerEnd);
						currentDiffEntry = createCompoundEntry(
								leftOffset - (rightMarkerEnd - rightMarkerStart)
								, leftOffset
								, rightMarkerStart
								, rightMarkerEnd
								, leftMapper
								, rightMapper
								, currentDiffEntry
								, leftMarker
								, rightMarker);
						rightMarkersIdx++;
					} else if(currentDiffEntry.getRightIntervalStart() <= rightMarkerStart 
							&& rightMarkerEnd <= currentDiffEntry.getRightIntervalEnd()) {
						if(logger.isDebugEnabled()) {
							logger.debug("3.1.2. The diff surrounds the marker.");
						}
						// The marker lies inside the entry, so the bounds stay as they are and
						// only the marker pair is recorded.
						currentDiffEntry = createCompoundEntry(
								currentDiffEntry.getLeftIntervalStart()
								, currentDiffEntry.getLeftIntervalEnd()
								, currentDiffEntry.getRightIntervalStart()
								, currentDiffEntry.getRightIntervalEnd()
								, leftMapper
								, rightMapper
								, currentDiffEntry
								, leftMarker
								, rightMarker);
						rightMarkersIdx++;
					} else if(rightMarkerStart <= currentDiffEntry.getRightIntervalStart() 
							&& currentDiffEntry.getRightIntervalEnd() <= rightMarkerEnd) {
						if(logger.isDebugEnabled()) {
							logger.debug("3.1.3. The marker surrounds the diff");
						}
						
						// This finds the last entry that starts before the marker end, so the
						// widened interval reaches at least to that entry's end.
						DiffEntry lastDiffEntry = currentDiffEntry;
						for(int diffIdx = diffEntriesIdx; diffIdx < diffEntriesSize; diffIdx++) {
							if(diffEntries.get(diffIdx).getRightIntervalStart() < rightMarkerEnd) {
								lastDiffEntry = diffEntries.get(diffIdx);
							} else {
								break;
							}
						}
						
						int leftOffset;
						// If the marker outlasts the last entry, the left end is extended by the
						// same uncovered tail. For example, with right marker end 30 and last
						// entry ends right 25 and left 22, leftOffset = 22 + 5 = 27.
						if(lastDiffEntry.getRightIntervalEnd() < rightMarkerEnd) {
							leftOffset = lastDiffEntry.getLeftIntervalEnd() + (rightMarkerEnd - lastDiffEntry.getRightIntervalEnd());
						} else {
							leftOffset = lastDiffEntry.getLeftIntervalEnd();
						}
						
						// Both starts move back by the distance from the marker start to the
						// entry's right start. For example, with entry starts left 40 and right 45
						// and marker start 41, the left start becomes 36.
						currentDiffEntry = createCompoundEntry(
								currentDiffEntry.getLeftIntervalStart() - (currentDiffEntry.getRightIntervalStart() - rightMarkerStart)
								, leftOffset
								, rightMarkerStart
								, lastDiffEntry.getRightIntervalEnd() < rightMarkerEnd ? rightMarkerEnd : lastDiffEntry.getRightIntervalEnd()
								, leftMapper
								, rightMapper
								, currentDiffEntry
								, leftMarker
								, rightMarker);
						rightMarkersIdx++;
					} else if (currentDiffEntry.getRightIntervalStart() > rightMarkerStart
							&& rightMarkerEnd <=  currentDiffEntry.getRightIntervalEnd()) {
						if(logger.isDebugEnabled()) {
							logger.debug("3.1.4 The marker intersects the diff in the upper part.");
						}
						// The marker begins before the entry and ends inside it, so only the
						// starts move back while the ends are kept.
						currentDiffEntry = createCompoundEntry(
								currentDiffEntry.getLeftIntervalStart() - (currentDiffEntry.getRightIntervalStart() - rightMarkerStart)
								, currentDiffEntry.getLeftIntervalEnd()
								, rightMarkerStart
								, currentDiffEntry.getRightIntervalEnd()
								, leftMapper
								, rightMapper
								, currentDiffEntry
								, leftMarker
								, rightMarker);
						rightMarkersIdx++;
					} else if (currentDiffEntry.getRightIntervalStart() <= rightMarkerStart
							&& rightMarkerEnd >  currentDiffEntry.getRightIntervalEnd()) {
						if(logger.isDebugEnabled()) {
							logger.debug("3.1.5 The marker intersects the diff in the down part.");
						}
						
						// This works like the surrounding case, except that the entry's own starts
						// are kept because the marker begins inside it.
						DiffEntry lastDiffEntry = currentDiffEntry;
						for(int diffIdx = diffEntriesIdx; diffIdx < diffEntriesSize; diffIdx++) {
							if(diffEntries.get(diffIdx).getRightIntervalStart() < rightMarkerEnd) {
								lastDiffEntry = diffEntries.get(diffIdx);
							} else {
								break;
							}
						}
		
						currentDiffEntry = createCompoundEntry(
								currentDiffEntry.getLeftIntervalStart()
								, lastDiffEntry.getRightIntervalEnd() < rightMarkerEnd 
									? lastDiffEntry.getLeftIntervalEnd() + (rightMarkerEnd - lastDiffEntry.getRightIntervalEnd())
									: lastDiffEntry.getLeftIntervalEnd()
								, currentDiffEntry.getRightIntervalStart()
								, lastDiffEntry.getRightIntervalEnd() < rightMarkerEnd ? rightMarkerEnd : lastDiffEntry.getRightIntervalEnd()
								, leftMapper
								, rightMapper
								, currentDiffEntry
								, leftMarker
								, rightMarker);
						rightMarkersIdx++;
					} else {
						logger.error("The diff entry and the marker unknown case, entry: " + currentDiffEntry + " right: " + rightMarker);
					}
				}
				
				// The left side mirrors the right with the roles swapped. Offsets are projected
				// from the left interval onto the right one.
				if(leftMarkerStart != -1 && leftMarkerStart < currentDiffEntry.getLeftIntervalEnd()) {
					if(logger.isDebugEnabled()) {
						logger.debug("3.2 Add diff entries for each marker from left.");
					}
					if(leftMarkerEnd <=  currentDiffEntry.getLeftIntervalStart()) {
						if(logger.isDebugEnabled()) {
							logger.debug("3.2.1 The diff entry is after the right marker");
						}
						
						// This mirrors the right-side projection. For example, with entry starts
						// left 30 and right 25 and left marker [20,24), rightOffset = 25 - 6 = 19,
						// giving right [15,19).
						int rightOffset = currentDiffEntry.getRightIntervalStart() - (currentDiffEntry.getLeftIntervalStart() - leftMarkerEnd);
						currentDiffEntry = createCompoundEntry(
								leftMarkerStart
								, leftMarkerEnd
								, rightOffset - (leftMarkerEnd - leftMarkerStart)
								, rightOffset
								, leftMapper
								, rightMapper
								, currentDiffEntry
								, leftMarker
								, rightMarker);
						leftMarkersIdx++;
					} else if(currentDiffEntry.getLeftIntervalStart() <= leftMarkerStart 
							&& leftMarkerEnd <= currentDiffEntry.getLeftIntervalEnd()) {
						if(logger.isDebugEnabled()) {
							logger.debug("3.2.2 The diff surrounds the marker.");
						}
						// Here the index is incremented before the call; leftMarker was already
						// read, so the order does not change the entry that is built.
						leftMarkersIdx++;
						currentDiffEntry = createCompoundEntry(
								currentDiffEntry.getLeftIntervalStart()
								, currentDiffEntry.getLeftIntervalEnd()
								, currentDiffEntry.getRightIntervalStart()
								, currentDiffEntry.getRightIntervalEnd()
								, leftMapper
								, rightMapper
								, currentDiffEntry
								, leftMarker
								, rightMarker);
					} else if(leftMarkerStart <= currentDiffEntry.getLeftIntervalStart() 
							&& currentDiffEntry.getLeftIntervalEnd() <= leftMarkerEnd) {
						if(logger.isDebugEnabled()) {
							logger.debug("3.2.3 The marker surrounds the diff");
						}
						
						// This collects the last entry starting before the left marker end, so the
						// widened interval covers every entry the marker spans.
						DiffEntry lastDiffEntry = currentDiffEntry;
						for(int diffIdx = diffEntriesIdx; diffIdx < diffEntriesSize; diffIdx++) {
							if(diffEntries.get(diffIdx).getLeftIntervalStart() < leftMarkerEnd) {
								lastDiffEntry = diffEntries.get(diffIdx);
							} else {
								break;
							}
						}
						
						// The left end is the later of the marker end and the last entry's end.
						// The right end moves by the same tail length whenever the marker is the
						// longer of the two.
						currentDiffEntry = createCompoundEntry(
								leftMarkerStart
								, lastDiffEntry.getLeftIntervalEnd() < leftMarkerEnd ? leftMarkerEnd : lastDiffEntry.getLeftIntervalEnd()
								, currentDiffEntry.getRightIntervalStart() - (currentDiffEntry.getLeftIntervalStart() - leftMarkerStart)
								, lastDiffEntry.getLeftIntervalEnd() < leftMarkerEnd 
									? lastDiffEntry.getRightIntervalEnd() + (leftMarkerEnd - lastDiffEntry.getLeftIntervalEnd())
									: lastDiffEntry.getRightIntervalEnd()
								, leftMapper
								, rightMapper
								, currentDiffEntry
								, leftMarker
								, rightMarker);
						leftMarkersIdx++;
					} else if (currentDiffEntry.getLeftIntervalStart() > leftMarkerStart
							&& leftMarkerEnd <=  currentDiffEntry.getLeftIntervalEnd()) {
						if(logger.isDebugEnabled()) {
							logger.debug("3.2.4 The marker intersects the diff in the upper part.");
						}
						
						// The left marker starts before the entry and ends inside it, so both
						// starts are pulled back by the same distance.
						currentDiffEntry = createCompoundEntry(
								leftMarkerStart
								, currentDiffEntry.getLeftIntervalEnd()
								, currentDiffEntry.getRightIntervalStart() - (currentDiffEntry.getLeftIntervalStart() - leftMarkerStart)
								, currentDiffEntry.getRightIntervalEnd()
								, leftMapper
								, rightMapper
								, currentDiffEntry
								, leftMarker
								, rightMarker);
						leftMarkersIdx++;
					} else if (currentDiffEntry.getLeftIntervalStart() <= leftMarkerStart
							&& leftMarkerEnd >  currentDiffEntry.getLeftIntervalEnd()) {
						if(logger.isDebugEnabled()) {
							logger.debug("3.2.5 The marker intersects the diff in the down part.");
						}
						
						DiffEntry lastDiffEntry = currentDiffEntry;
						for(int diffIdx = diffEntriesIdx; diffIdx < diffEntriesSize; diffIdx++) {
							if(diffEntries.get(diffIdx).getLeftIntervalStart() < leftMarkerEnd) {
								lastDiffEntry = diffEntries.get(diffIdx);
							} else {
								break;
							}
						}
		
						// The starts are kept and the ends are stretched as in the surrounding
						// case, using the last entry that starts before the left marker end.
						currentDiffEntry = createCompoundEntry(
								currentDiffEntry.getLeftIntervalStart()
								, lastDiffEntry.getLeftIntervalEnd() < leftMarkerEnd ? leftMarkerEnd : lastDiffEntry.getLeftIntervalEnd()
								, currentDiffEntry.getRightIntervalStart()
								, lastDiffEntry.getLeftIntervalEnd() < leftMarkerEnd 
									? lastDiffEntry.getRightIntervalEnd() + (leftMarkerEnd - lastDiffEntry.getLeftIntervalEnd())
									: lastDiffEntry.getRightIntervalEnd()
								, leftMapper
								, rightMapper
								, currentDiffEntry
								, leftMarker
								, rightMarker);
						leftMarkersIdx++;
					} else {
						logger.error("The diff entry and the marker unknown case, entry: " + currentDiffEntry + " right: " + rightMarker);
					}
				}
				
			} else {
				if(logger.isDebugEnabled()) {
					logger.debug("1: Diff entry after the markers.");
				}
			
				// With no entry at the markers, positions are measured from the end of the last
				// emitted entry, or from the parent's start, which is 0 without a parent.
				int beginningLeftOffset =  parentDiff != null ? parentDiff.getLeftIntervalStart() : 0;
				int beginningRightOffset = parentDiff != null ? parentDiff.getRightIntervalStart() : 0;
				
				if(!newDiffEntries.isEmpty()) {
					DiffEntry lastDiff = newDiffEntries.get(newDiffEntries.size() - 1);
					beginningLeftOffset = lastDiff.getLeftIntervalEnd();
					beginningRightOffset = lastDiff.getRightIntervalEnd();
				}
				
				
				// Comparing the distances from the common beginning tells which marker comes
				// first. For example, with beginnings left 10 and right 12 and marker starts 15
				// and 17, both distances are 5.
				int leftDistFromBegin = leftMarkerStart - beginningLeftOffset;
				int rightDistFromBegin = rightMarkerStart - beginningRightOffset;
				int leftMarkerLen = leftMarkerEnd - leftMarkerStart;
				int rightMarkerLen= rightMarkerEnd - rightMarkerStart;
				
				// Markers that match in type and content and sit at the same distance with the
				// same length mark an unchanged region. Both are consumed and no entry is created
				// for them.
				if(markersMatch(leftMarker, rightMarker)
						&& leftDistFromBegin == rightDistFromBegin
						&& leftMarkerLen ==  rightMarkerLen) {
					//The markers are equal. 
					if(logger.isDebugEnabled()) {
						logger.debug("1.1 markers are equal, go to the next markers.");
					}
					leftMarkersIdx++;
					rightMarkersIdx++;
				} else if(rightMarkerStart != -1 && (leftMarkerStart == -1 || leftDistFromBegin >= rightDistFromBegin)) {
					if(leftMarkerStart != -1 && (rightMarkerStart ==  -1 || leftDistFromBegin < rightDistFromBegin)) {
						logger.error("Unknown case, entry: " + currentDiffEntry + " right: " + rightMarker + " left: " + leftMarker);
					} else {
						if(logger.isDebugEnabled()) {
							logger.debug("1.2  The right marker is before the left marker.");
						}
						// The right marker gets a left interval of the same length at the same
						// distance from the beginning. For example, with beginnings left 10 and
						// right 12 and marker start 20, newLeftOffset = 10 + 8 = 18.
						int newLeftOffset = beginningLeftOffset + (rightMarkerStart - beginningRightOffset);
						currentDiffEntry = createCompoundEntry(
								newLeftOffset
								, newLeftOffset + rightMarkerLen
								, rightMarkerStart
								, rightMarkerEnd
								, leftMapper
								, rightMapper
								, null
								, leftMarker
								, rightMarker);
						rightMarkersIdx++;
					}
				} else {
					if(logger.isDebugEnabled()) {
						logger.debug("1.2  The left marker is before the right marker.");
					}
					// This mirrors the right case for a left marker that comes first, or when the
					// right side has no marker left.
					int newRightOffset = beginningRightOffset + (leftMarkerStart - beginningLeftOffset);
					currentDiffEntry = createCompoundEntry(
							leftMarkerStart
							, leftMarkerEnd
							, newRightOffset
							, newRightOffset + leftMarkerLen
							, leftMapper
							, rightMapper
							, null
							, leftMarker
							, rightMarker);
					leftMarkersIdx++;
				}
			}
		}
		
		// After all markers are consumed, the pending entry is emitted and the following entries
		// it contains are absorbed into it.
		if(currentDiffEntry != null) {
			newDiffEntries.add(currentDiffEntry);
			//Try to collect more diffs that can be merged with it.
			for(int diffIdx = diffEntriesIdx; diffIdx < diffEntriesSize; diffIdx++) {
				DiffEntry nextDiff = diffEntries.get(diffIdx);
				if(currentDiffEntry.getLeftIntervalStart() <= nextDiff.getLeftIntervalStart()
						&& currentDiffEntry.getRightIntervalStart() <= nextDiff.getRightIntervalStart()
						&& currentDiffEntry.getLeftIntervalEnd() >= nextDiff.getLeftIntervalEnd()
						&& currentDiffEntry.getRightIntervalEnd() >= nextDiff.getRightIntervalEnd()) {
					// The identity check avoids wrapping an entry inside itself when the scan
					// reaches the entry that current was read from.
					if(currentDiffEntry != nextDiff) {
						currentDiffEntry = createCompoundEntry(
								currentDiffEntry.getLeftIntervalStart(), currentDiffEntry.getLeftIntervalEnd()
								, currentDiffEntry.getRightIntervalStart(), currentDiffEntry.getRightIntervalEnd()
								, leftMapper
								, rightMapper
								, nextDiff
								, null
								, null);
					}
					diffEntriesIdx = diffIdx + 1;
				} else {
					break;
				}
			}
		}
		
		//Add all the remaining entries.
		for(int idx = diffEntriesIdx; idx < diffEntriesSize; idx++) {
			// Entries past every marker are appended unchanged, in their original order.
			newDiffEntries.add(diffEntries.get(idx));
		}
		
		if(logger.isDebugEnabled()) {
			logger.debug("newDiffEntries: " + newDiffEntries);
		}
		
		return newDiffEntries;
	}
	
	/**
	 * Remove the markers inside a reference. 
	 * 
	 * @param markers Markers to clean. The collection is updated.
	 * @param doc The document.
	 */
	private void removeReferenceMarkers(List<Range> markers, AuthorDocument doc) {
		// A null list is ignored; otherwise the list is changed in place through its iterator,
		// which lets entries be removed during iteration.
		if(markers != null) {
			for(Iterator<Range> it = markers.iterator(); it.hasNext(); ) {
				Range marker = it.next(); 
				try {
					if(isInsideReference(marker, doc)) {
						it.remove();
					}
				} catch (BadLocationException e) {
					// A marker whose offset cannot be resolved is logged and kept, so one bad
					// offset does not stop the rest of the cleanup.
					logger.error(e.toString(), e);
				}
			}
		}
	}
	
	/**
	 * Check if the marker is inside a reference.
	 * 
	 * @param marker Marker to check.
	 * @param doc The document.
	 * 
	 * @return true if the marker is (geometrically) inside a reference.
	 */
	private boolean isInsideReference(Range marker, AuthorDocument doc) throws BadLocationException {
		boolean isInRef = false;
		
		// Only the marker's start offset is checked. The cast requires an AuthorDocumentImpl and
		// otherwise throws ClassCastException.
		AuthorNode startNode = AuthorReferenceUtil.getNodeAtOffset((AuthorDocumentImpl) doc, marker.getStartOffset());
		
		AuthorNode refNode = null;
		AuthorElement rootElement = doc.getRootElement();
		AuthorNode currN = startNode;
		// This walks parent links up to, but not including, the root element and stops at the
		// first reference node. A null parent ends the walk with no match.
		while(currN != null && currN != rootElement) {
			if(currN instanceof AuthorReferenceNode) {
				refNode = currN;
				break;
			}
			
			currN = currN.getParent();
		}
		
		isInRef = refNode != null;
		
		return isInRef;
	}

	/**
	 * Collect the author markers for the current parent diff.
	 * 
	 * @param doc The document to collect markers.
	 * @param startPos The start position to collect markers or -1 to collect all the markers.
	 * @param endPos The end position to collect markers or -1 to collect all the markers.
	 * @return The collected markers, sorted, without the ones inside references.
	 */
	private List<Range> collectMarkers(AuthorDocument doc, int startPos, int endPos) {
		// The result is a new list, so removing reference markers and sorting do not change the
		// highlighters' own lists.
		List<Range> markers = new ArrayList<Range>();

		LayoutContext layoutProvider = ((AuthorDocumentImpl)doc).getLayoutContext();
		
		List<? extends Range> persistentHighlights = null;
		List<? extends Range> validationMarkers = null;
		
		// Both bounds at -1 select every marker; otherwise only markers within [startPos, endPos]
		// are requested from each highlighter.
		if(startPos == -1 && endPos == -1) {
			validationMarkers = layoutProvider.getValidationHighlighter().getAllMarkers();
			persistentHighlights = layoutProvider.getPersistentHighlighter().getHighlights(false);
		} else {
			validationMarkers = layoutProvider.getValidationHighlighter().getMarkers(startPos, endPos, false);
			persistentHighlights =  layoutProvider.getPersistentHighlighter().getHighlights(startPos, endPos, false);
		}
		
		// A highlighter may return null, which is treated as having no markers.
		if(validationMarkers != null) {
			markers.addAll(validationMarkers);
		}
		if(persistentHighlights != null) {
			markers.addAll(persistentHighlights);
		}
		
		removeReferenceMarkers(markers, doc);
		
		// This uses Range's natural ordering; the merge walk consumes markers in this order.
		Collections.sort(markers);
		
		return markers;
	}
	
	/**
	 * Creates a compound entry over the mapped intervals, keeping the primary entries
	 * and adding a marker entry for the given markers.
	 */
	private static CompoundDiffEntry createCompoundEntry(
			int leftPositionAbsStart
			, int leftPositionAbsEnd
			, int rightPositionAbsStart
			, int rightPositionAbsEnd
			, OffsetMapper leftMapper
			, OffsetMapper rightMapper
			, DiffEntry primaryEntry
			, AuthorPersistentHighlight leftMarker
			, AuthorPersistentHighlight rightMarker) throws BadLocationException {
		// Every call records exactly one new marker entry for the given pair, even when both
		// markers are null.
		CompoundDiffEntry compEntry;
		// A compound primary is flattened by copying its content entries and earlier marker
		// entries into new lists, so compound entries are never nested.
		if(primaryEntry instanceof CompoundDiffEntry) {
			List<DiffEntry> primaryDiffs = new ArrayList<DiffEntry>();
			primaryDiffs.addAll(((CompoundDiffEntry)primaryEntry).getPrimaryContentDiffEntries());
			List<MarkerDiffEntry> markerDiffs = new ArrayList<MarkerDiffEntry>();
			markerDiffs.addAll(((CompoundDiffEntry)primaryEntry).getMarkerDiffEntries());
			markerDiffs.add(new MarkerDiffEntry(leftMarker, rightMarker));
			
			compEntry = new CompoundDiffEntry(
				leftMapper.mapOffset(leftPositionAbsStart)
				, leftMapper.mapOffset(leftPositionAbsEnd)
				, rightMapper.mapOffset(rightPositionAbsStart)
				, rightMapper.mapOffset(rightPositionAbsEnd)
				, primaryDiffs
				, markerDiffs);
		} else {
			// A plain primary entry is wrapped as the only content entry; a null primary gives a
			// marker-only compound entry.
			List<DiffEntry> primaryDiffs = new ArrayList<DiffEntry>();
			if(primaryEntry != null) {
				primaryDiffs.add(primaryEntry);
			}
			List<MarkerDiffEntry> markerDiffs = new ArrayList<MarkerDiffEntry>();
			markerDiffs.add(new MarkerDiffEntry(leftMarker, rightMarker));
			
			compEntry = new CompoundDiffEntry(
					leftMapper.mapOffset(leftPositionAbsStart)
					, leftMapper.mapOffset(leftPositionAbsEnd)
					, rightMapper.mapOffset(rightPositionAbsStart)
					, rightMapper.mapOffset(rightPositionAbsEnd)
					, primaryDiffs
					, markerDiffs);
		}
		return compEntry;
	}
	
	/**
	 * Two markers match only when both exist, have the same type and isEqualTo holds.
	 */
	private static boolean markersMatch(Range leftMarker, Range rightMarker) {
		return leftMarker != null
				&& rightMarker != null 
				&& leftMarker.getType() == rightMarker.getType()
				&& leftMarker.isEqualTo(rightMarker);
	}
}
