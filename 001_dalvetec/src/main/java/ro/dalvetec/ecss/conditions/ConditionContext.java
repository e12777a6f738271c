package ro.dalvetec.ecss.conditions;

import java.net.URL;
import java.util.Set;

/**
 * The condition context.
 */
public interface ConditionContext {
  /**
   * Gets the element name.
   */
  String getElementName();

  /**
   * Gets the attribute names.
   */
  Set<String> getAttributeNames();

  /**
   * Gets the url.
   */
  URL getUrl();

  /**
   * Has class attribute.
   */
  boolean hasClassAttribute();
}
