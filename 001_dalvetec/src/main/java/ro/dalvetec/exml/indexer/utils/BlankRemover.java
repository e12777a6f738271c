package ro.dalvetec.exml.indexer.utils;

/**
 * The blank remover.
 */
public class BlankRemover {
  /**
   * Rm white space.
   * @param shortDesc The short desc.
   * @return The rm white space.
   */
  public static String rmWhiteSpace(String shortDesc) {
    // W6 TODO
    return null;
  }
}
