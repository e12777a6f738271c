package ro.dalvetec.exml.editor;

/**
 * The status message.
 */
public class StatusMessage {

  /**
   * Creates the status message.
   */
  public StatusMessage(String text, boolean flag, int value) {
  }
}
