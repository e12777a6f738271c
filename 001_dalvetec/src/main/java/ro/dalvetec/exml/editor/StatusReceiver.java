package ro.dalvetec.exml.editor;

/**
 * The status receiver.
 */
public interface StatusReceiver {

  /**
   * Sets the status.
   */
  void setStatus(StatusUtil statusUtil);
}
