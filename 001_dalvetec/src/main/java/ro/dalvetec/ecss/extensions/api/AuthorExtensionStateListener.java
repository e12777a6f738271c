package ro.dalvetec.ecss.extensions.api;

/**
 * The author extension state listener.
 */
public interface AuthorExtensionStateListener {
  /**
   * Activated.
   */
  AuthorAccess activated(AuthorAccess authorAccess);

  /**
   * Deactivated.
   */
  AuthorAccess deactivated(AuthorAccess authorAccess);
}
