package ro.dalvetec.exml.editor.xmleditor.highlight;

import javax.swing.text.BadLocationException;

/**
 * The highlight expander page.
 */
public interface HighlightExpanderPage {

  /**
   * Returns the xpath expresion.
   *
   * @throws BadLocationException When the offset is outside the text.
   */
  String getXpathExpresion(boolean addNodeConditions, int value, int offset, boolean flag, boolean flag2)
      throws BadLocationException;
}
