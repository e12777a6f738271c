package ro.dalvetec.exml.editor.layout;

/**
 * Gives the indentation options of an editor.
 */
public interface IndentOptionsProvider {
  /**
   * @return The indentation options, or <code>null</code> for those of the options.
   */
  EditorLayoutInfo getIndentOptions();
}
