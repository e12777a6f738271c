package ro.dalvetec.diff.ui;

import java.io.IOException;
import java.net.URL;

import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.text.BadLocationException;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.document.DocumentChangeListener;
import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;
import ro.dalvetec.exml.editor.pagetext.CaretListenerHandler;
import ro.dalvetec.ui.text.base.TextComponentSupport;

/**
 * Generic interface for a Diff Editor.
 */
@SkipObfuscate(methods=SkipLevel.PUBLIC)
public interface BaseDiffEditorInterface extends TextComponentSupport, CaretListenerHandler{

	/**
	 * Returns the length of the text document.
	 *  
	 * @return the length of the text document.
	 */
	int getDocumentLength();

	/**
	 * Returns the visible rectangle of the text component.
	 * 
	 * @return the visible rectangle.
	 */
	Rectangle getVisibleRect();

	/**
	 * Return the space where the offset will be on screen.
	 * 
	 * @param pos the offset.
	 * 
	 * @return the space on screen.
	 * @throws BadLocationException
	 */
	Rectangle modelToView(int pos) throws BadLocationException;

	/**
	 * Return the offset where a point on screen is located.
	 * 
	 * @param p the point on screen.
	 * 
	 * @return the offset.
	 */
	int viewToModel(Point p);

	/**
	 * Removes all highlights.
	 */
	void removeAllHighlights();

	/**
	 * Removes one highlight.
	 */
	void removeHighlight(Object highlightTag);

	/**
	 * Add one highlight.
	 * 
	 * @param startOffset start offset.
	 * @param endOffset end offset.
	 * @param p Painter to be used.
	 * 
	 * @return the highlight tag.
	 * @throws BadLocationException
	 */
	Object addHighlight(
			int startOffset, int endOffset, 
			ro.dalvetec.diff.ui.files.DifferenceHighlightPainter p) 
	                throws BadLocationException;

	/**
	 * Get the caret position. 
	 * 
	 * @return caret offset.
	 */
	int getCaretPosition();

	/**
	 * Returns true if there is a selection.
	 * 
	 * @return true if there is a selection.
	 */
	boolean hasSelection();

	/**
	 * Get the selection start.
	 * 
	 * @return current selection start offset. 
	 */
	int getSelectionStart();

	/**
	 * Get the selection end.
	 * 
	 * @return current selection end offset. 
	 */
	int getSelectionEnd();

	/**
	 * Set the caret position.
	 */
	void setCaretPosition(int off);

	/**
	 * Set the selection.
	 * 
	 * @param start selection start offset.
	 * @param end selection end offset.
	 */
	void select(int start, int end);

	/**
	 * Has focus. 
	 * 
	 * @return true if this component has the keyboard focus.
	 */
	boolean hasFocus();

	/**
	 * Get the PageDocument.
	 * 
	 * @return the page document.
	 */
	ro.dalvetec.diff.DiffDocumentView getPageDocument();

	/**
	 * Get the Author document controller.
	 * 
	 * @return the document controller.
	 */
	public AuthorDocumentController getAuthorDocumentController();

	/**
	 * Gets part of the text.
	 * 
	 * @param offs offset.
	 * @param length length.
	 * 
	 * @return part of the text.
	 * @throws BadLocationException
	 */
	public String getText(int offs, int length) throws BadLocationException;

	/**
	 * Gets the whole text.
	 * 
	 * @return the whole text.
	 */
	public String getText();

	/**
	 * Set the text document.
	 * @param documentText 
	 */
	public void setText(String documentText);

	/**
	 * Insert into a text document.
	 * 
	 * @throws BadLocationException
	 */
	public void insertString(final int offset, final String str)
	throws BadLocationException;

	/**
	 * Remove from a text document.
	 * 
	 * @throws BadLocationException
	 */
	public void removeText(final int offset, final int length)
	throws BadLocationException;
	
	
	/**
	 * Add a document listener.
	 * 
	 * @param dl
	 */
	public void addDocumentListener(final DocumentChangeListener dl);
	
	/**
	 * Remove document listener.
	 * 
	 * @param dl
	 */
	public void removeDocumentListener(final DocumentChangeListener dl);
	
	/**
	 * Allows the document to fire caret updates.
	 * 
	 * @param doFire
	 */
	public void setFireCaretUpdates(boolean doFire);
	

	/**
	 * @return The URL of the document, <code>null</code> for a new document.
	 */
	public URL getEditorLocation();

	/**
	 * Starts an edit that is undone in one step.
	 */
	public void beginCompoundUndoableEdit();

	/**
	 * Ends the edit started by {@link #beginCompoundUndoableEdit()}.
	 */
	public void endCompoundUndoableEdit();

	/**
	 * Saves the document at a URL chosen by the user.
	 * 
	 * @return The new URL, <code>null</code> if none was chosen.
	 * @throws IOException If the document cannot be saved.
	 * @throws ro.dalvetec.exml.editor.EditorException If the editor refuses the save.
	 */
	public URL saveDocumentAs() throws IOException, ro.dalvetec.exml.editor.EditorException;

}
