package ro.dalvetec.ecss.extensions.api.webapp.findreplace;

/**
 * The webapp find options.
 */
public interface WebappFindOptions {
  /**
   * Tells if match case.
   */
  boolean isMatchCase();

  /**
   * Tells if whole words.
   */
  boolean isWholeWords();
}
