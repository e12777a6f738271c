package ro.dalvetec.ecss.extensions.api;

/**
 * The author access provider.
 */
public interface AuthorAccessProvider {
  /**
   * Gets the author access.
   */
  AuthorAccess getAuthorAccess();
}
