package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;

/**
 * The editor page: the options the content of the page is written with.
 */
public interface EditorPage {
  /**
   * @return The page's indenting options (indent size, line width, tabs), those its content is
   *         serialized with.
   */
  EditorLayoutInfo getIndentOptions();
}
