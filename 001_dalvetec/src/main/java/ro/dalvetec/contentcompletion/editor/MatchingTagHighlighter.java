package ro.dalvetec.contentcompletion.editor;

import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.Shape;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import javax.swing.event.CaretEvent;
import javax.swing.text.BadLocationException;
import javax.swing.text.Caret;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

import ro.dalvetec.document.SyntaxDocumentBase;
import ro.dalvetec.exml.LayerHighlightPainter;
import ro.dalvetec.exml.editor.BracketsHighlighter;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.options.OptionsWrapper;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.DelayedCaretListener;
import ro.dalvetec.ui.application.HighlightLayers;
import ro.dalvetec.ui.text.caret.BlockCaret;

/**
 * Highlights the tag that matches the current tag from the cursor position.
 */
public class MatchingTagHighlighter extends BracketsHighlighter {

	/**
	 * Highlight painter.
	 */
	private TagHighlightPainter painter;
	
	/**
	 * The highlights.
	 */
	private Set highlights;
	
	/**
	 * The key used to store the highlights.
	 */
	private String highlightKey = "BRACKETS_HIGHLIGHTER";
	
	/**
	 * The editor panel.
	 */
	private HighlightedComponent editor;
	
	/**
	 * Constructor
	 */
	public MatchingTagHighlighter(final HighlightedComponent editor) {
		// The editor's document must be a SyntaxDocumentBase.
		super((SyntaxDocumentBase) editor.getDocument());
    highlights = new HashSet();
    painter = new TagHighlightPainter();
    this.editor = editor;
		
		// This set instance is registered once and afterwards only filled and emptied in place,
		// never reassigned.
		editor.setHighlights(highlightKey, highlights);
		
		editor.addCaretListener(new DelayedCaretListener(200) {
			@Override
			public void delayedCaretUpdate(CaretEvent caretUpdate)
			{
				Caret caret = editor.getCaret();
				boolean isBlockMode = caret instanceof BlockCaret && ((BlockCaret)caret).isBlockMode();
				
				// Tags are highlighted only with an empty selection outside block mode; any
				// selection clears the highlights.
				if (editor.getSelectionStart() == editor.getSelectionEnd() && !isBlockMode) {
					highlightMatch(editor.getCaretPosition());
				}
				else {
					clearHighlights();
				}
			}
		});
	
		editor.addPropertyChangeListener("document", new PropertyChangeListener() {
			
			@Override
			public void propertyChange(PropertyChangeEvent evt) {
					// The document field is refreshed when the editor's document is replaced, so
					// matching runs against the current document.
					MatchingTagHighlighter.this.document = (SyntaxDocumentBase) editor.getDocument();
			}
		});
	}

	/**
	 * Clear all highlights.
	 */
	@Override
	protected void clearHighlights() {
		for(Iterator iter = highlights.iterator(); iter.hasNext();) {
			// Each tag is removed from the editor's highlighter and from the set together, so the
			// set never holds stale tags.
			editor.getHighlighter().removeHighlight(iter.next());
			iter.remove();
		}
	}

	/**
	 * Add a highlight over the symbol at the given position.
	 * 
	 * @param symbolPos position of the symbol which has to be highlighted.
	 * @param symbol the symbol to highlight.
	 * @throws BadLocationException if the position is not valid in the document.
	 */
	@Override
	protected void insertHighlight(int symbolPos, char symbol) throws BadLocationException {
		// Only one character, the one at symbolPos, is highlighted.
		Object tag = editor.getHighlighter().addHighlight(symbolPos, symbolPos + 1, painter);
		highlights.add(tag);
	}

	/**
	 * Paints a rectangle around the highlighted range.
	 */
	static class TagHighlightPainter extends LayerHighlightPainter {

		public TagHighlightPainter() {
			super(OptionsWrapper.getColor("matching.tag.highlight.color", Options.getInstance()), HighlightLayers.Layer.CONTEXTUAL_HIGHLIGHT_LAYER);
		}

		@Override
		public Shape paintLayer(Graphics g, int offs0, int offs1, Shape bounds, JTextComponent c,
				View view) {
			g.setColor(getColor());

			try {
				Rectangle bounds2 = ClipboardUtil.getTagBounds(c, offs0, offs1);
				// The rectangle is inset by 1 px on each side, e.g. bounds (10, 20, 30x15) draw at
				// (11, 21, 28x13). The full bounds are returned.
				Rectangle tagRect = new Rectangle(bounds2.x + 1, bounds2.y + 1, bounds2.width - 2, bounds2.height - 2);
				g.drawRect(tagRect.x, tagRect.y, tagRect.width, tagRect.height);
				return bounds2;
			} catch (BadLocationException e) {
				// Invalid offsets paint nothing and return null.
				return null;
			}
		}
	}
}
