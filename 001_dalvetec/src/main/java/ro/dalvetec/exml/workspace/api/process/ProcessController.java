package ro.dalvetec.exml.workspace.api.process;

/**
 * The process controller.
 */
public interface ProcessController {
  /**
   * Stop.
   */
  void stop();

  /**
   * Start.
   */
  void start();

  /**
   * Send message.
   * @param message The message.
   */
  void sendMessage(String message) throws Exception;
}
