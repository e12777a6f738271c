package ro.dalvetec.ecss.extensions.api.webapp;

import javax.swing.text.BadLocationException;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.ecss.component.AuthorClipboardObject;
import ro.dalvetec.ecss.extensions.api.InvalidEditException;

/**
 * Author schema aware actions handler.
 */
@API(type = APIType.NOT_EXTENDABLE, src = SourceType.PUBLIC)
public interface WebappAuthorSchemaAwareActionsHandler {
  /**
   * Handle the paste of HTML.
   * 
   * @param htmlContent The HTML content to paste.
   * 
   * @throws InvalidEditException Invalid paste content.
   */
  public void handleHtmlPaste(String htmlContent) throws InvalidEditException;

  /**
   * Handle the paste of XML.
   * 
   * @param xmlContent The XML content to paste.
   * 
   * @throws InvalidEditException Invalid paste content.
   */
  public void handleXmlPaste(String xmlContent) throws InvalidEditException;

  /**
   * Handle the paste of text.
   * 
   * @param textContent The text to paste.
   * 
   * @throws InvalidEditException Invalid paste content.
   */
  public void handleTextPaste(String textContent) throws InvalidEditException;

  /**
   * Paste some clipboard content in the document.
   * 
   * @param clipboardObject                 The object from the clipboard with the
   *                                        paste options.
   * @param selectPastedContents            <code>true</code> if the inserted
   *                                        contents should be selected.
   * @param rectangularSelectionPasteInTag  <code>true</code> if the paste should
   *                                        be done inside a new tag,
   *                                        <code>false</code> for splitting the
   *                                        ancestor element.
   * 
   * @throws InvalidEditException
   */
  public void handlePaste(AuthorClipboardObject clipboardObject, boolean selectPastedContents,
      boolean rectangularSelectionPasteInTag) throws InvalidEditException;
  
  /**
   * Handles drop of element on target position.
   * 
   * @param dragSoffset The start offset from where the drag started.
   * @param dropOffset The drop offset. 
   * @param selectTargetContents <code>true</code> if the contents from the drop position should
   * be selected after the drop.
   * @throws InvalidEditException
   * @throws BadLocationException 
   */
  public void handleDragAndDrop(int dragSoffset, int dropOffset, int selectTargetContents) throws InvalidEditException, BadLocationException;
  
  /**
   * Handles text drop on target position.
   * 
   * @param dropOffset The drop offset. 
   * @param selectTargetContents <code>true</code> if the contents from the drop position should
   * be selected after the drop.
   * @throws InvalidEditException
   * @throws BadLocationException 
   */
  public void handleDragAndDrop(int dropOffset, boolean selectTargetContents) throws InvalidEditException, BadLocationException;
  
  /**
   * Get an object with the data from the selection.
   * 
   * @return An object to permit paste logic.
   * 
   * @throws BadLocationException
   */
  public AuthorClipboardObject handleCopy() throws BadLocationException;

  /**
   * Cuts selected content from the document and returns information to permit
   * paste logic.
   * 
   * @return An object with information about cut.
   * 
   * @throws InvalidEditException
   */
  public AuthorClipboardObject handleCut() throws InvalidEditException;
  
  /**
   * Copy the contents as Markdown.
   * 
   * @return An object with the contents as Markdown.
   * 
   * @throws BadLocationException
   */
  public AuthorClipboardObject handleCopyAsMarkdown() throws BadLocationException;
  
  /**
   * Inserts a character at the current offset. This is called internally
   * by the implementation of the API in order to simulate writings of someone
   * who a text-field that is partially disabled.
   * 
   * @param ch The simulated character to be insert.
   */
  void insertCharAtCurrentOffset(char ch);
  
  /**
   * Inserts a character at the current offset. This is called internally
   * by the implementation of the API in order to simulate writings of someone
   * who a text-field that is partially disabled.
   * 
   * @param codePoint Code point to insert.
   */
  void insertCodePointAtCurrentOffset(int codePoint);
  
  /**
   * Delete the next character before or after the caret position.
   * 
   * @param deleteForward <code>true</code> for delete forward, <code>false</code> for delete backward.
   * @param wordWise <code>true</code> to delete word wise.
   * 
   * @throws InvalidEditException
   */
  public void delete(boolean deleteForward, boolean wordWise) throws InvalidEditException ;
}
