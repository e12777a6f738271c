package ro.dalvetec.ecss.webapp.attributes;

import java.net.URL;
import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;

/**
 * The element url resolver.
 */
public class ElementUrlResolver implements UrlResolver {
  /** The extensions bundle. */
  private ExtensionsBundle extensionsBundle;

  /** The author access. */
  private AuthorAccess authorAccess;

  /** The author element base interface. */
  private AuthorElementBaseInterface authorElementBaseInterface;

  /**
   * Constructor.
   */
  public ElementUrlResolver(ExtensionsBundle extensionsBundle, AuthorAccess authorAccess, AuthorElementBaseInterface authorElementBaseInterface) {
    this.extensionsBundle = extensionsBundle;
    this.authorAccess = authorAccess;
    this.authorElementBaseInterface = authorElementBaseInterface;
  }

  /**
   * Resolve.
   */
  public URL resolve(String url) {
    return null;
  }
}
