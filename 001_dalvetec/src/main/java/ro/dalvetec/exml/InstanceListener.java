package ro.dalvetec.exml;

/**
 * Told what the single running instance check found out at start.
 */
public interface InstanceListener {

  /**
   * Another instance sent the arguments it was started with.
   *
   * @param args The arguments.
   */
  void processArguments(String[] args);

  /**
   * An instance already runs and got the arguments of this one.
   */
  void duplicateInstance();

  /**
   * An instance runs but could not get the arguments.
   *
   * @param t The cause, may be <code>null</code>.
   */
  void cannotTransferParameters(Throwable t);

  /**
   * No port could be bound to listen for later instances.
   */
  void cannotBind();
}
