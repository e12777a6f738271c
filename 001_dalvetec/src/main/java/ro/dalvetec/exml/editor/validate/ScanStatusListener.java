package ro.dalvetec.exml.editor.validate;

/**
 * Follows a validation of a document: when it starts, what it does and when it ends, and may ask
 * it to stop.
 */
public interface ScanStatusListener {
  /**
   * The validation started.
   */
  void scanStarted();

  /**
   * @param status What the validation does now.
   */
  void scanningStatusChanged(String status);

  /**
   * The validation ended.
   */
  void scanEnded();

  /**
   * @return <code>true</code> when the validation was asked to stop.
   */
  boolean checkRequestToStop();

  /**
   * Forgets a request to stop, before the next validation.
   */
  void clearRequestToStopStatus();
}
