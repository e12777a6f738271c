package ro.dalvetec.listeners;

/**
 * Implemented by tracers to listen to loged messages.
 */
public interface MessageListener {
  /**
   * Called to log a message.
   *  
   * @param message the message.
   */
  public void onMessage(String message);
}
