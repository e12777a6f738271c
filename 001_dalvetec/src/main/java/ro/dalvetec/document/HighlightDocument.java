package ro.dalvetec.document;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;

import ro.dalvetec.exml.editor.common.EditorDocumentSupport;
import ro.dalvetec.exml.serialize.state.SerializerState;

/**
 * A generic document which provides color styles for syntax highlighting and 
 * defines methods for accessing document by lines, calculating offsets for a given line,
 * as well as methods for using the folding mechanism.
 *  
 */
public interface HighlightDocument extends SyntaxDocumentBase, 
                                           FoldingDocument, 
                                           DocumentEventListener,
                                           DocumentOptions, 
                                           EditorDocumentSupport {
  /**
   * Inserts a string into the document.
   * 
   * @param offset           The offset at which the string will be inserted.
   * @param stringSnapshot   The string to insert.
   * @param attributeSet     The attributes of the inserted content.
   */
  void insertString2(int offset, String stringSnapshot, AttributeSet attributeSet) throws BadLocationException;


  /**
   * Adds a edit listener to the edit listeners list.
   * 
   * @param listener   The region damage listener. 
   */
  public void addEditListener(RegionDamageListener listener);

  /**
   * Removes an edit listener from the edit listeners list.
   * 
   * @param listener   The region damage listener. 
   */
  public void removeEditListener(RegionDamageListener listener);

  /**
   * Enable or disable editing of the document.
   * 
   * @param value  Value for edit ability.
   */
  public void setEditingEnabled(boolean value);

  /**
   * Check if document editing is enabled.
   * 
   * @return  Edit enabled.
   */
  public boolean isEditingEnabled();

  /**
   * Indents the lines of a section of the document.
   *
   * @param start The start offset of the section.
   * @param end The end offset of the section.
   * @throws BadLocationException When the section is outside the document.
   */
  void indentSection(int start, int end) throws BadLocationException;

  /**
   * Indents the lines of a section of the document, starting from a known serializer state.
   *
   * @param start The start offset of the section.
   * @param end The end offset of the section.
   * @param state The state of the serializer at the start of the section.
   * @throws BadLocationException When the section is outside the document.
   */
  void indentSection(int start, int end, SerializerState state) throws BadLocationException;
}
