package ro.dalvetec.ecss.conditions;

import java.net.URL;
import java.util.Set;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;

/**
 * The key reference collector.
 */
public class KeyReferenceCollector implements KeyReferences {
  /** The author node. */
  private AuthorNode authorNode;

  /**
   * Constructor.
   */
  public KeyReferenceCollector(AuthorNode authorNode) {
    this.authorNode = authorNode;
  }

  /**
   * Collect.
   */
  public Set<String> collect() {
    return null;
  }

  /**
   * Collect key scopes.
   */
  public Set<String> collectKeyScopes() {
    return null;
  }

  /**
   * Gets the key references.
   */
  public Set<String> getKeyReferences() {
    return null;
  }

  /**
   * Gets the element name.
   */
  public String getElementName() {
    return null;
  }

  /**
   * Gets the attribute names.
   */
  public Set<String> getAttributeNames() {
    return null;
  }

  /**
   * Gets the url.
   */
  public URL getUrl() {
    return null;
  }

  /**
   * Has class attribute.
   */
  public boolean hasClassAttribute() {
    return false;
  }
}
