package ro.dalvetec.ecss.dita.map.checker.filter;

import java.net.URL;
import ro.dalvetec.ecss.dita.reference.keyref.ElementAttributesProvider;

/**
 * The conditional filter.
 */
public interface ConditionalFilter {
  /**
   * Tells whether an element is kept by the profiling conditions.
   *
   * @param keyScopeData The key scope data of the document, may be <code>null</code>.
   * @param elementName The name of the element.
   * @param attributes The attributes of the element.
   * @param scanner Where problems are reported, may be <code>null</code>.
   * @param baseUrl The location of the element's document.
   * @param elementsStack The stack of the enclosing elements, may be <code>null</code>.
   * @param checkProfileAttrValues <code>true</code> to check the attribute values against the
   *          values of the subject scheme.
   * @return <code>true</code> if the element is kept.
   */
  boolean accept(Object keyScopeData, String elementName, ElementAttributesProvider attributes, Object scanner, URL baseUrl, Object elementsStack, boolean checkProfileAttrValues);

  /**
   * Forgets what was gathered while filtering, so the filter can be used again.
   */
  void reset();
}
