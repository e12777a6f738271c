package ro.dalvetec.ecss.document;

import ro.dalvetec.ecss.editing.errors.EditException;

/**
 * The webapp message listener.
 */
public interface WebappMessageListener {
  /**
   * Handle message.
   */
  void handleMessage(EditException editException);
}
