package ro.dalvetec.ecss.css;

/**
 * The css style sheet reader.
 */
public interface CssStyleSheetReader {
  /**
   * Gets the style sheet.
   */
  CssStyleTree getStyleSheet();
}
