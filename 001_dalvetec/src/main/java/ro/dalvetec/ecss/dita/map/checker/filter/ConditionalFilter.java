package ro.dalvetec.ecss.dita.map.checker.filter;

import java.net.URL;
import ro.dalvetec.ecss.dita.reference.keyref.ElementAttributesProvider;

/**
 * The conditional filter.
 */
public interface ConditionalFilter {
  /**
   * Accept.
   */
  boolean accept(Object value, String text, ElementAttributesProvider elementAttributesProvider, Object value2, URL uRL, Object value3, boolean flag);

  /**
   * Reset.
   */
  void reset();
}
