package ro.dalvetec.contentcompletion.editor;

/**
 * Tells which element types of a text area's tokens are the top level of the document, where the
 * text stands in no element.
 */
public interface ElementTypeChecker {

  /**
   * @param elementType The element type of a token.
   * @return <code>true</code> for the top level.
   */
  boolean isTopLevel(byte elementType);
}
