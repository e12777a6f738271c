package ro.dalvetec.cmdline;

/**
 * A listener for the output of the command that is executed.
 */
@SuppressWarnings("unused")
public interface CmdLineListener {

  /**
   * Pass on the stdout output of the running process.
   * 
   * @param console_line The console line.
   */
  void onOutput(String console_line);

  /**
   * Pass on the stderr output of the running process.
   * 
   * @param console_line The console line.
   */
  void onError(String console_line);

  /**
   * The command is finished running and the exit status is passed.
   * 
   * @param exitStatus The exit status.
   */
  void onExit(int exitStatus);

  /**
   * An information message from the command.
   * 
   * @param name  The property name.
   * @param value The value.
   */
  void onInfo(String name, String value);

  /**
   * A user friendly error message..
   * 
   * @param errorMessage Human-oriented error message.
   */
  void onFailure(String errorMessage);

  /**
   * Informs when the process has started.
   */
  default void onStart(Process process) {
  }
}
