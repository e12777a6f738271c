package ro.dalvetec.exml.editor.xmleditor.association;

import java.util.Map;
import org.xml.sax.Attributes;

/**
 * The root element handler.
 */
public class RootElementHandler {

  /**
   * Returns the namespace mappings.
   */
  public Map<String, String> getNamespaceMappings() {
    return null;
  }

  /**
   * Returns the root attributes.
   */
  public Attributes getRootAttributes() {
    return null;
  }

  /**
   * Returns the root namespace.
   */
  public boolean getRootNamespace() {
    return false;
  }

  /**
   * Returns the root prefix.
   */
  public String getRootPrefix() {
    return null;
  }

  /**
   * Tells whether stopped after root.
   */
  public boolean isStoppedAfterRoot() {
    return false;
  }
}
