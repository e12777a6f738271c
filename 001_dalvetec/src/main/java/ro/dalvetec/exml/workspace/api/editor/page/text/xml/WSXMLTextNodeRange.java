package ro.dalvetec.exml.workspace.api.editor.page.text.xml;

/**
 * The wsxmltext node range.
 */
public interface WSXMLTextNodeRange {
  /**
   * Get end column.
   * @return The end column.
   */
  int getEndColumn();

  /**
   * Get end line.
   * @return The end line.
   */
  int getEndLine();

  /**
   * Get start column.
   * @return The start column.
   */
  int getStartColumn();

  /**
   * Get start line.
   * @return The start line.
   */
  int getStartLine();
}
