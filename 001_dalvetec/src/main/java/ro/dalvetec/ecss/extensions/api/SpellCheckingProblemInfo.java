package ro.dalvetec.ecss.extensions.api;

/**
 * The spell checking problem info.
 */
public interface SpellCheckingProblemInfo {
  /**
   * Gets the end offset.
   */
  int getEndOffset();

  /**
   * Gets the error code.
   */
  int getErrorCode();

  /**
   * Gets the language iso name.
   */
  String getLanguageIsoName();

  /**
   * Gets the start offset.
   */
  int getStartOffset();
}
