package org.w3c.flute.parser.selectors;
// Stand-in for the extended Flute CSS parser, which no registry serves.

import org.w3c.css.sac.Locator;
import org.w3c.flute.css.sac.Selector;

/**
 * A selector that remembers where it was read: the style sheet URI and the line.
 */
public abstract class AbstractLocalizableSelector implements Selector {

  /**
   * The URI of the style sheet, or <code>null</code>.
   */
  private final String uri;

  /**
   * The line in the style sheet, or -1.
   */
  private final int line;

  /**
   * Constructor.
   *
   * @param locator Where the selector was read; may be <code>null</code>.
   */
  protected AbstractLocalizableSelector(Locator locator) {
    this.uri = locator != null ? locator.getURI() : null;
    this.line = locator != null ? locator.getLineNumber() : -1;
  }

  /**
   * @return The URI of the style sheet, or <code>null</code>.
   */
  public String getUri() {
    return uri;
  }

  /**
   * @return The line in the style sheet, or -1.
   */
  public int getLine() {
    return line;
  }

  /**
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString() {
    return getSerialization(null);
  }

  /**
   * @param namespaces Prefix by namespace URI; may be <code>null</code>.
   * @param uri A namespace URI, or <code>null</code>.
   * @param localName A local name.
   * @return The qualified name written as CSS.
   */
  static String qualify(java.util.Map<?, ?> namespaces, String uri, String localName) {
    if (uri != null && namespaces != null && namespaces.get(uri) != null) {
      return namespaces.get(uri) + "|" + localName;
    }
    return localName;
  }
}
