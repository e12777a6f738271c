package ro.dalvetec.exml.workspace.api.editor.page.text.xml;

import ro.dalvetec.exml.editor.xmleditor.operations.context.RelativeInsertPosition;
import ro.dalvetec.exml.workspace.api.editor.WSEditor;

import javax.swing.text.Document;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;

/**
 * The wsxmltext editor page.
 */
public interface WSXMLTextEditorPage extends ro.dalvetec.exml.workspace.api.editor.page.text.WSTextEditorPage {
  /**
   * Get xmlschema manager.
   * @return The xmlschema manager.
   */
  WSTextXMLSchemaManager getXMLSchemaManager();

  /**
   * Get document.
   * @return The document.
   */
  Document getDocument();

  /**
   * Begin compound undoable edit.
   */
  void beginCompoundUndoableEdit();

  /**
   * Set caret position.
   * @param value The value.
   */
  void setCaretPosition(int value);

  /**
   * End compound undoable edit.
   */
  void endCompoundUndoableEdit();

  /**
   * Get parent editor.
   * @return The parent editor.
   */
  WSEditor getParentEditor();

  /**
   * Get caret offset.
   * @return The caret offset.
   */
  int getCaretOffset();

  /**
   * Evaluate xpath.
   * @param text The text.
   * @return The evaluate xpath.
   * @throws XPathException When the expression cannot be evaluated.
   */
  Object[] evaluateXPath(String text) throws XPathException;

  /**
   * Find elements by xpath.
   */
  WSXMLTextNodeRange[] findElementsByXPath(String xpath) throws XPathException;

  /**
   * @return The controller that edits the document of the page.
   */
  TextDocumentController getDocumentController();

  /**
   * Inserts an XML fragment relative to the node an XPath expression selects.
   *
   * @param fragment The fragment.
   * @param contextXPath The XPath expression of the reference node.
   * @param position Where the fragment goes relative to that node.
   * @throws TextOperationException When the fragment cannot be inserted.
   */
  void insertXMLFragment(String fragment, String contextXPath, RelativeInsertPosition position)
      throws TextOperationException;

  /**
   * Inserts an XML fragment at an offset.
   *
   * @param fragment The fragment.
   * @param offset The offset.
   * @throws TextOperationException When the fragment cannot be inserted.
   */
  void insertXMLFragment(String fragment, int offset) throws TextOperationException;

  /**
   * Indents the lines of a section of the text.
   *
   * @param startOffset The start of the section.
   * @param endOffset The end of the section.
   * @throws TextOperationException When the offsets are outside the text.
   */
  void indentSection(int startOffset, int endOffset) throws TextOperationException;

  /**
   * @param offset An offset in the text.
   * @param addNodeConditions <code>true</code> to add the conditions that identify each node.
   * @return The XPath expression of the node at the offset, <code>null</code> if none can be
   * computed.
   */
  String getXPath(int offset, boolean addNodeConditions);
}
