/*
 * Implements the output, error, exit, info and failure callbacks of CmdLineListener with empty
 * bodies, so subclasses override only the events they need.
 */
package ro.dalvetec.cmdline;

/**
 * <code>NoOpCmdLineListener</code> provides default (no-op) implementations.
 *
 */
public class NoOpCmdLineListener implements CmdLineListener{

  @Override
  public void onOutput(String line) {
  }

  @Override
  public void onError(String line) {
  }

  @Override
  public void onExit(int exitCode) {
  }

  @Override
  public void onInfo(String key, String message) {
  }

  @Override
  public void onFailure(String cause) {
  }
}
