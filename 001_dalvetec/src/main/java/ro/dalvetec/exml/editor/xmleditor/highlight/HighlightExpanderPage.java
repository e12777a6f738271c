package ro.dalvetec.exml.editor.xmleditor.highlight;

/**
 * The highlight expander page.
 */
public interface HighlightExpanderPage {

  /**
   * Returns the xpath expresion.
   */
  String getXpathExpresion(boolean addNodeConditions, int value, int offset, boolean flag, boolean flag2);
}
