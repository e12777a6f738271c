package ro.dalvetec.exml.editor.formatting;

/**
 * How the text of an editor is laid out: the indent size, tabs or spaces and the line width.
 */
public interface EditorLayoutInfo {
  /**
   * @return The indent size.
   */
  int getIndentSize();

  /**
   * @return The line width.
   */
  int getLineWidth();

  /**
   * @return <code>true</code> when the text is indented with tabs.
   */
  boolean isIndentWithTabs();

  /**
   * @return <code>true</code> when the text is indented with tabs.
   */
  default boolean isUseTabs() {
    return isIndentWithTabs();
  }
}
