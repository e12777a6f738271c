package ro.dalvetec.svn.operation;

/**
 * Told about the course of an operation of the SVN client.
 */
public interface OperationListener {

  /**
   * The operation started.
   *
   * @param message What the operation does.
   * @param step The number of steps, -1 when unknown.
   */
  void started(String message, int step);

  /**
   * The details of the running operation changed.
   *
   * @param message The details.
   */
  void detailsChanged(String message);

  /**
   * The state of the watched source changed.
   *
   * @param force True when the change forces the listener to stop what depends on it.
   */
  void statusChanged(boolean force);

  /**
   * The operation ended.
   *
   * @param message The final message, may be null.
   * @param status 0 on success.
   * @param fromUI True when the user ended it.
   * @return True when the end was handled.
   */
  boolean finished(String message, int status, boolean fromUI);

  /**
   * The operation ended and may be followed by another one.
   *
   * @param message The final message, may be null.
   * @param retVal 0 on success.
   * @param followUp True when another operation follows.
   * @return True when the end was handled.
   */
  boolean operationFinished(String message, int retVal, boolean followUp);

  /**
   * The user answered a confirmation.
   *
   * @param commiterName The user name given, may be null.
   * @param type The answer: 0 to go on.
   * @param isVersioned True when the item is under version control.
   * @return True when the answer was handled.
   */
  boolean confirmed(String commiterName, int type, boolean isVersioned);
}
