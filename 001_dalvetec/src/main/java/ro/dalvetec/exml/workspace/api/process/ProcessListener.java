package ro.dalvetec.exml.workspace.api.process;

/**
 * The process listener.
 */
public interface ProcessListener {
  /**
   * Process could not start.
   * @param message The message.
   */
  void processCouldNotStart(String message);

  /**
   * New output line.
   * @param line The line.
   */
  void newOutputLine(String line);

  /**
   * New error line.
   * @param line The line.
   */
  void newErrorLine(String line);

  /**
   * Process ended.
   * @param exitValue The exit value.
   */
  void processEnded(int exitValue);

  /**
   * Process started.
   * @param commandToExecute The command to execute.
   * @param directoryToExecute The directory to execute.
   */
  void processStarted(String commandToExecute, String directoryToExecute);

  /**
   * Process about to start.
   * @param commandToExecute The command to execute.
   * @param directoryToExecute The directory to execute.
   */
  void processAboutToStart(String commandToExecute, String directoryToExecute);

  /**
   * Process started.
   * @param process The process.
   */
  void processStarted(Process process);
}
