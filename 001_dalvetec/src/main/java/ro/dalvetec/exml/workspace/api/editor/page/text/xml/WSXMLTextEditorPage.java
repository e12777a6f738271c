package ro.dalvetec.exml.workspace.api.editor.page.text.xml;

import ro.dalvetec.exml.workspace.api.editor.WSEditor;

import javax.swing.text.Document;
import ro.dalvetec.exml.workspace.api.editor.page.text.WSTextXMLSchemaManager;

/**
 * The wsxmltext editor page.
 */
public interface WSXMLTextEditorPage {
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
}
