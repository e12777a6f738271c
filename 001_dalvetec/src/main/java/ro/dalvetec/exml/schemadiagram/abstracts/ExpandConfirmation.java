package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The expand confirmation.
 */
public interface ExpandConfirmation {
  /**
   * Ask to continue.
   * @return The ask to continue.
   */
  int askToContinue();
}
