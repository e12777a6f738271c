package ro.dalvetec.ecss.extensions.api;

/**
 * The author extension state listener.
 */
public interface AuthorExtensionStateListener {
  /**
   * Activated.
   */
  void activated(AuthorAccess authorAccess);

  /**
   * Deactivated.
   */
  void deactivated(AuthorAccess authorAccess);
}
