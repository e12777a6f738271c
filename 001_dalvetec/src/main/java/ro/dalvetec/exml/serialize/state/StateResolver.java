package ro.dalvetec.exml.serialize.state;

import org.w3c.dom.Element;

/**
 * Serialization state resolver interface.
 * 
 *
 */
public interface StateResolver {
  /**
   * Determines the content type of the element.
   *
   * @param element Element whose type to probe.
   * @param parentMixed Indicates whether the parent accepts mixed content.
   * @return A constant from the associated interface.
   */
  ContentType getContentType(Element element, boolean parentMixed);

  /**
   * Determines whether whitespace inside that element is to be preserved or not.
   *
   * @param element Element whose type to probe.
   * @return A constant from the associated interface.
   */
  SpaceMode getChildSpaceState(Element element);

  /**
   * Determines whether whitespace inside that element is to be preserved or not.
   *
   * @param parent Parent element.
   * @return A constant from the associated interface.
   */
  SpaceMode getSpaceState(Element parent);

  /**
   * Disable caching provided by the specific implementations.
   */
  void disableCache();
  
  /**
   * Enables the full context resolution.
   */
  void enableFullContext();
}
