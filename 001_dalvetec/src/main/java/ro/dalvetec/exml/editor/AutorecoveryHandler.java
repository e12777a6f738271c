package ro.dalvetec.exml.editor;

/**
 * Saves and removes the recovery copies of the documents of an editor area, which are used to
 * restore them after the application stops unexpectedly.
 */
public interface AutorecoveryHandler {

  /**
   * Saves the recovery copies of the modified documents.
   */
  void saveRecoveryData();

  /**
   * Removes the recovery copies, when the documents were saved or closed normally.
   */
  void clearRecoveryData();
}
