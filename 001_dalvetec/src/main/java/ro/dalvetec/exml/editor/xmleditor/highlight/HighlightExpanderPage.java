package ro.dalvetec.exml.editor.xmleditor.highlight;

import javax.swing.text.BadLocationException;

/**
 * The highlight expander page.
 */
public interface HighlightExpanderPage {

  /**
   * Returns the XPath expression of a position of the text.
   *
   * @param fullXpath <code>true</code> for the full path, each step with its position.
   * @param position The offset.
   * @param maxLen The longest expression wanted.
   * @param positionInfo <code>true</code> to add the positions of the steps.
   * @param elementNameOnly <code>true</code> for the element name alone.
   * @return The expression, <code>null</code> when the text has no XML form.
   * @throws BadLocationException When the offset is outside the text.
   */
  String getXpathExpresion(boolean fullXpath, int position, int maxLen, boolean positionInfo,
      boolean elementNameOnly) throws BadLocationException;
}
