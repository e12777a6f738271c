package ro.dalvetec.exml.version.checker;

/**
 * Listener notified of the accepted state.
 */
public interface AcceptedListener {
  /**
   * Receives the latest accepted state, and EditorVersionChecker stores each value it gets.
   */
  void setAccepted(boolean value);
}
