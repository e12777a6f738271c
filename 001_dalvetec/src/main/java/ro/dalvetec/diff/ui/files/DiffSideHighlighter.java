package ro.dalvetec.diff.ui.files;

import java.util.HashMap;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.DiffDocumentView;
import ro.dalvetec.diff.text.DiffEntry;
import ro.dalvetec.diff.ui.BaseDiffEditorInterface;
import ro.dalvetec.diff.ui.editors.DiffEditorPair;

/**
 * Manager for the highlights of one side.
 */
class DiffSideHighlighter {

	/**
	 * Logger object.
	 */
	private static final Logger logger =
			LoggerFactory.getLogger(DiffSideHighlighter.class.getName());
	
	/**
	 * The pair of editors containing this highlighter
	 */
	private final DiffEditorPair editorPair;
	
	/**
	 * The existing highlights, by difference entry.
	 */
	private final HashMap<DiffEntry, Object> highlights =
			new HashMap<DiffEntry, Object>();
	
	/**
	 * <code>true</code>: the highlights of this manager are for the left side.
	 * <code>false</code>: otherwise
	 */
	private boolean isLeft;

	// ========================{ CONSTRUCTORS }=========================

	DiffSideHighlighter(DiffEditorPair editorPair, boolean isLeft) {
		this.editorPair = editorPair;
		this.isLeft = isLeft;
	}

	/**
	 * Get the editor of this side.
	 */
	private BaseDiffEditorInterface getEditor() {
		// The side is fixed at construction and picks which editor of the pair receives the
		// highlights.
		if (isLeft) {
			return editorPair.getLeftEditor();
		} else {
			return editorPair.getRightEditor();
		}
	}
	
	/**
	 * Add a highlight for the given difference, replacing the previous one.
	 * 
	 * @param diff The difference to add.
	 * @param reversed If this is set to true the end offset is not cut.
	 * @param left If this is true we add a left highlight, otherwise right highlight is added.
	 * @param cutHighlight If this is set to true and the highlight span is not empty, 
	 *                     the end offset is moved before a line start.
	 * @param painter The highlight painter.
	 * 
	 * @throws BadLocationException
	 */
	void addHighlight(DiffEntry diff, boolean reversed, boolean left, boolean cutHighlight, DifferenceHighlightPainter painter) throws BadLocationException
	{
		Object newHighlight;
		// The old highlight is dropped first so the editor never holds two for one entry.
		Object oldHighlight = highlights.remove(diff);
		if ( oldHighlight != null )
		{
			getEditor().removeHighlight(oldHighlight);
		}
		
		newHighlight = getEditor().addHighlight(
				left ? diff.getLeftIntervalStart() : diff.getRightIntervalStart(),
				getHighlightEnd(diff, reversed, left, cutHighlight), 						
				painter);
		
		// A null result is not recorded, so a later removeHighlight finds nothing for this entry.
		if (newHighlight != null) {
			highlights.put(diff, newHighlight);
		}
	}
	
	/**
	 * Get the finish position for the highlight
	 * @param diff The diff entry.
	 * @param reversed If this is set to true the end offset is not cut.
	 * @param left If this is true we need to get position for a left highlight.
	 * @param cutHighlight If this is set to true and the highlight span is not empty,
	 *                     an end offset placed at a line start is moved one offset back.
	 * @return The finish position for the highlight
	 */
	private int getHighlightEnd(DiffEntry diff, boolean reversed, boolean left, boolean cutHighlight) {
		int lineStartOffset;
	    int start = left ? diff.getLeftIntervalStart() : diff.getRightIntervalStart();
		int end = left ? diff.getLeftIntervalEnd() : diff.getRightIntervalEnd();
		// The end is only cut when cutting is requested, not reversed, and the span is non-empty.
		if (cutHighlight && !reversed) {
			if (end != start) {
				try {
					// When the end starts a line, the end is stepped back one.
					// For a span 10..20 with 20 at a line start this gives 19, keeping the
					// highlight off the next line.
					DiffDocumentView view = getEditor().getPageDocument();
					lineStartOffset = view.getLineStart(view.getLineOfOffset(end)) != end ? end : (end -1);
				} catch (BadLocationException ble) {
					logger.error(ble.getMessage(), ble);
					// If the lookup fails, the end is left uncut.
					lineStartOffset = end;
				}
				end = lineStartOffset;
			}
		}
		
		return end;
	}
	
	/**
	 * Removes the highlight for the given difference entry
	 * 
	 */
	void removeHighlight(final DiffEntry diff)
	{
		Object oldHighlight = highlights.remove(diff);
		if (oldHighlight != null) {
			getEditor().removeHighlight(oldHighlight);
		}
	}

	/**
	 * Removes all the highlights
	 * 
	 */
	void clearHighlights()
	{
		// This also removes editor highlights not tracked in the map, then empties the map.
		getEditor().removeAllHighlights();
		highlights.clear();
	}
}
