package ro.dalvetec.ecss.extensions;

/**
 * The author extension context: the access handed to extension code that runs outside an
 * editor (for instance while key scopes are resolved). It is given none of the accesses of an
 * editor; a subclass gives the ones it has (its document controller, its editor access), and the
 * lookups of the access work over them.
 */
public class AuthorExtensionContext extends AuthorAccessImpl {
  /**
   * Constructor: a context given no access.
   */
  public AuthorExtensionContext() {
    super(null, null, null, null, null, null, null, null, null);
  }
}
