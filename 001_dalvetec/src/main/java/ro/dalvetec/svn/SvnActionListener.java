package ro.dalvetec.svn;

/**
 * An action told when the operations of its SVN client start and end.
 */
public interface SvnActionListener {

  /**
   * @return The name of the client the action belongs to.
   */
  String getClientName();

  /**
   * An operation started or its state changed.
   *
   * @param isRunningAction True while the operation runs.
   */
  void onStateChanged(boolean isRunningAction);

  /**
   * The operation ended.
   */
  void onFinish();
}
