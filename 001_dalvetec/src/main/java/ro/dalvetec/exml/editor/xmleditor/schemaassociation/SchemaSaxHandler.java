package ro.dalvetec.exml.editor.xmleditor.schemaassociation;

import java.util.Map;
import org.xml.sax.Attributes;
import org.xml.sax.Locator;

/**
 * The schema sax handler.
 */
public class SchemaSaxHandler {

  /**
   * Returns the default namespace.
   */
  public boolean getDefaultNamespace() {
    return false;
  }

  /**
   * Returns the locator.
   */
  public Locator getLocator() {
    return null;
  }

  /**
   * Returns the namespaces.
   */
  public Map getNamespaces() {
    return null;
  }

  /**
   * Returns the root attributes.
   */
  public Attributes getRootAttributes() {
    return null;
  }

  /**
   * Returns the root name.
   */
  public String getRootName() {
    return null;
  }

  /**
   * Returns the root prefix.
   */
  public String getRootPrefix() {
    return null;
  }

  /**
   * Tells whether it has root element.
   */
  public boolean hasRootElement() {
    return false;
  }
}
