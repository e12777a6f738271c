package ro.dalvetec.ecss.extensions.api;

/**
 * The spell checking problem info.
 */
public class SpellCheckingProblemInfo {
  /**
   * Gets the end offset.
   */
  public int getEndOffset() {
    return 0;
  }

  /**
   * Gets the error code.
   */
  public int getErrorCode() {
    return 0;
  }

  /**
   * Gets the language iso name.
   */
  public String getLanguageIsoName() {
    return null;
  }

  /**
   * Gets the start offset.
   */
  public int getStartOffset() {
    return 0;
  }
}
