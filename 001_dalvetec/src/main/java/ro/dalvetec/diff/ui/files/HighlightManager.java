/*
 * Highlights a difference entry in both editors of a pair by keeping one side highlighter for the
 * left editor and one for the right. highlightEntry builds a painter from the given colours and
 * flags, then adds the entry's highlight on each side in turn. Each side highlighter keeps its
 * highlights keyed by entry and drops any earlier highlight for that entry before adding the new
 * one, so calling highlightEntry again on the same entry replaces its highlight. Removing or
 * clearing highlights is passed on to both sides.
 */
package ro.dalvetec.diff.ui.files;

import java.awt.Color;

import javax.swing.text.BadLocationException;

import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.editors.DiffEditorPair;

public class HighlightManager {

	private final DiffSideHighlighter leftHighlighter;
	
	private final DiffSideHighlighter rightHighlighter;
	
	// ========================{ CONSTRUCTORS }=========================

	public HighlightManager(DiffEditorPair editorPair) {
		// The boolean picks which editor of the pair this highlighter draws in: true for the left,
		// false for the right.
		leftHighlighter = new DiffSideHighlighter(editorPair, true);
		rightHighlighter = new DiffSideHighlighter(editorPair, false);
	}

	// ========================{ PUBLIC METHODS }=========================

	/**
	 * Highlight the specified difference.
	 * 
	 * @throws BadLocationException
	 *             The interval is not within the document.
	 */
	public void highlightEntry(
			DiffEntry entry, 
			boolean isEditable,
			Color backgroundColor, 
			Color contourColor, 
			Color trailingColor,
			boolean isParent, 
			boolean hasShadow, 
			boolean hasRoundedEdge) throws BadLocationException 
	{
		// Highlight the left interval
		highlightSide(leftHighlighter, entry, isEditable, true, backgroundColor, 
                contourColor, trailingColor, isParent, hasShadow, hasRoundedEdge);
		
		// Highlight the right interval
		highlightSide(rightHighlighter, entry, isEditable, false, backgroundColor, 
                contourColor, trailingColor, isParent, hasShadow, hasRoundedEdge);
	}

	/**
	 * Highlight the specified side for the provided diff entry
	 * 
	 */
	private void highlightSide(
			final DiffSideHighlighter highlighter, 
			DiffEntry diff, 
			boolean isEditable,
            boolean isLeft,
			Color backgroundColor, 
			Color contourColor,
			Color trailingColor, 
			boolean isParent, 
			boolean hasShadow,
			boolean hasRoundedEdge
	) throws BadLocationException 	{
            
		// highlightSide runs once per side, so the left and right highlights each get their own
		// painter instance.
		final DifferenceHighlightPainter painter = createPainter(diff, isEditable, backgroundColor, 
		        contourColor, trailingColor, isParent, hasShadow, hasRoundedEdge);
        
		// The isLeft flag makes the highlighter read the entry's left or right interval offsets,
		// so one entry gives a matching highlight in each editor.
		highlighter.addHighlight(
                diff,
		        isEditable,
		        isLeft,
		        isEditable,
		        painter);
	}
	
	/**
	 * Create a difference painter
	 * 
	 * @return The painter.
	 */
	private DifferenceHighlightPainter createPainter(DiffEntry diff, boolean isEditable, Color backgroundColor, 
	        Color contourColor, Color trailingColor, boolean isParent, boolean hasShadow, boolean hasRoundedEdge) {
        
	    DifferenceHighlightPainter painter = null;

	    if (hasRoundedEdge) {
	        painter = new DifferenceHighlightPainter(backgroundColor, contourColor, trailingColor, isParent, hasShadow, isEditable);
        } else {
            painter = new DifferenceHighlightPainter(backgroundColor, contourColor, trailingColor, isParent, hasShadow, isEditable);
	    }
		
		return painter;
	}

	/**
	 * Remove the highlights for the given difference entry
	 * 
	 */
	public void removeHighlight(final DiffEntry diff) {
		// An entry with no highlight on a side is skipped quietly, so this can be called for any
		// entry.
		leftHighlighter.removeHighlight(diff);
		rightHighlighter.removeHighlight(diff);
	}

	/**
	 * Remove all the highlights
	 * 
	 */
	public void clearHighlights() {
		// This also empties each side's entry map, so a later highlightEntry call starts with
		// nothing to replace.
		leftHighlighter.clearHighlights();
		rightHighlighter.clearHighlights();
	}

}
