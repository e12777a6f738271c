package ro.dalvetec.exml.zip.actions.operations;

/**
 * The copy location operation.
 */
public interface CopyLocationOperation {
  /**
   * Copy text.
   * @param text The text.
   */
  void copyText(String text);
}
