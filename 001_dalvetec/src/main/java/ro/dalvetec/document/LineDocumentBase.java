package ro.dalvetec.document;

import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;

/**
 * A document which has lines. Basically an extension of {@link Document}
 * with some abilities regarding line treatment.
 */
@SkipObfuscate(
    classes = SkipLevel.NOT_SPECIFIED, 
    fields = SkipLevel.NOT_SPECIFIED,
    methods = SkipLevel.PUBLIC)
public interface LineDocumentBase extends Document {
	
	/**
	 * @return The default line delimiter used in the document.  
	 */
  String getDefaultLineDelimiter();

	/**
	 * Get the line number from a given document offset.
	 * 
	 * @param offset Offset to transform in line number.
	 * 
	 * @return The line number.
	 * 
	 * @throws BadLocationException Must be thrown when the offset is out of the document range.  
	 */
	int getLineOfOffset (int offset) throws BadLocationException;
	
  /**
   * Get the column of a given offset (from absolute beginning of the line).
   * 
   * @param offset A document offset.
   * 
   * @return The column of absolute offset.
   * 
   * @throws BadLocationException Out of document range exception.  
   * 
   */
  int getColumnOfOffset(int offset) throws BadLocationException;

	/**
	 * Transform a given line number to a document offset.
	 * 
	 * @param line The line number.
	 * 
	 * @return The offset of first character of the line.
	 * 
	 * @throws BadLocationException Out of document range.
	 */
	int getOffsetOfLineStart(int line) throws BadLocationException;

  /** 
   * Get the offset of the end of a line.
   * 
   * @param line Line nr.
   * 
   * @return The offset of the last character in the line.
   * 
   * @throws BadLocationException  Out of line nr range.
   */
  int getOffsetOfLineEnd(int line) throws BadLocationException;
  
	/**
	 * @return The number of lines in the document.
	 */
	int getLineCount();
  
  
  /**
   * Merges the given content into this document by performing a minimal use 
   * of <em>Insert</em> and <em>Delete</em> statements.
   * 
   * @param newDocumentContent The new document content.
   * @return <code>true</code> if any modifications were applied, <code>false</code> otherwise.
   * @throws BadLocationException If the new content is not compatible with the current document.
   */
  boolean merge(CharSequence newDocumentContent) throws BadLocationException;
  
  /**
   * Get line text without the end of line character.
   * 
   * @param lineIdx 1 based line index, as getLineOfOffset gives it.
   * 
   * @return The text of the line.
   *  
   * @throws BadLocationException Document lines does not exist.
   */
  CharSequence getLineText(int lineIdx) throws BadLocationException;

	/**
	 * Works like the <code>addDocumentListener</code> method from the {@link Document}
	 * interface, but ensures that the listener is notified after the other listeners.
	 * 
	 * @param listener The listener to add.
	 */
	void addLastNotifiedDocumentListener(DocumentListener listener);
	
	/**
	 * @see #addLastNotifiedDocumentListener(DocumentListener)
	 */
	void removeLastNotifiedDocumentListener(DocumentListener listener);
	
  /**
   * Whether to insert spaces instead of the tab character, when the Tab key is pressed.
   * 
   * @return <code>true</code> if we will insert spaces instead of tab.
   */
  public boolean isUseSpacesInsteadTab();

  /**
   * Set the flag to indicate whether we should use spaces instead of the tab or not.
   * 
   * @param insertTabAsSpaces         <code>true</code> if we should insert spaces instead of the tab, <code>false</code> otherwise.
   */
  public void setUseSpacesInsteadTab(boolean insertTabAsSpaces);
}
