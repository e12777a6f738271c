package ro.dalvetec.ecss.component;

/**
 * The message handler.
 */
public interface MessageHandler {
  /**
   * Show warning message.
   */
  Object showWarningMessage(String text, String text2, Object value, Object value2, boolean flag);
}
