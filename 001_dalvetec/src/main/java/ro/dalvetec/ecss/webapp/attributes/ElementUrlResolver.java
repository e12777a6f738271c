package ro.dalvetec.ecss.webapp.attributes;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.ecss.extensions.api.AuthorAccess;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.ExtensionsBundle;

/**
 * Resolves the URLs that an element's links give against the element's base URL.
 */
public class ElementUrlResolver implements UrlResolver {
  /** Logger. */
  private static final Logger logger = LoggerFactory.getLogger(ElementUrlResolver.class.getName());

  /** The document type's extensions, may be <code>null</code>. */
  private final ExtensionsBundle extensionsBundle;
  /** The access to the document. */
  private final AuthorAccess authorAccess;
  /** The element. */
  private final AuthorElementBaseInterface element;

  /**
   * Constructor.
   *
   * @param extensionsBundle The document type's extensions, may be <code>null</code>.
   * @param authorAccess The access to the document.
   * @param element The element whose links are resolved.
   */
  public ElementUrlResolver(ExtensionsBundle extensionsBundle, AuthorAccess authorAccess,
      AuthorElementBaseInterface element) {
    this.extensionsBundle = extensionsBundle;
    this.authorAccess = authorAccess;
    this.element = element;
  }

  /**
   * @param url A URL as written in the element, may be relative.
   * @return The URL resolved against the element's base, or <code>null</code> when it is malformed.
   */
  @Override
  public URL resolve(String url) {
    if (url == null) {
      return null;
    }
    try {
      URL base = element != null ? element.getXMLBaseURL() : null;
      return base != null ? new URL(base, url) : new URL(url);
    } catch (MalformedURLException e) {
      logger.debug(e.getMessage(), e);
      return null;
    }
  }
}
