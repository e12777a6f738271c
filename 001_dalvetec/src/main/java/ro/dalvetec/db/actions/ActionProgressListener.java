package ro.dalvetec.db.actions;

/**
 * Told when a long running action starts and ends.
 */
public interface ActionProgressListener {

  /**
   * The action started.
   */
  void started();

  /**
   * The action ended.
   *
   * @param ok <code>true</code> if it succeeded.
   */
  void finished(boolean ok);
}
