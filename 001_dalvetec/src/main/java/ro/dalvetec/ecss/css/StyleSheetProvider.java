package ro.dalvetec.ecss.css;

/**
 * Gives the styles of a document, for the strategies that correct an invalid edit.
 */
public interface StyleSheetProvider {
  /**
   * @return The styles of the document, <code>null</code> when it has none.
   */
  CssStyleTree getStyleSheet();
}
