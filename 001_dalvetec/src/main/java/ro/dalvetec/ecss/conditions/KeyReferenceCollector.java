package ro.dalvetec.ecss.conditions;

import java.net.URL;
import java.util.Set;

/**
 * The key reference collector.
 */
public class KeyReferenceCollector implements KeyReferences {
  /**
   * Collect.
   */
  public Set<String> collect() {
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
