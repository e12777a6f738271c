package ro.dalvetec.exml.editor.xmleditor;

/**
 * The output of a process run by a transformation: its messages go to a listener.
 */
public interface ProcessOutput {

  /**
   * Receives the messages of a process.
   */
  interface Listener {

    /**
     * A message of the process.
     *
     * @param message The message.
     * @param mimeType The type of the message, like <code>text/plain</code>.
     */
    void onMessage(String message, String mimeType);

    /**
     * A message of the process that must not run while the application is busy with another one.
     *
     * @param message The message.
     * @param mimeType The type of the message.
     */
    default void onMessageGuarded(String message, String mimeType) {
      onMessage(message, mimeType);
    }
  }
}
