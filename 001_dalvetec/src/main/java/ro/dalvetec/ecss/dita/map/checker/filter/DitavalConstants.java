package ro.dalvetec.ecss.dita.map.checker.filter;

import java.util.Collections;
import java.util.Set;

import ro.dalvetec.ecss.dita.map.checker.condition.Condition2;

/**
 * Constants of DITAVAL filtering.
 */
public interface DitavalConstants {
  /**
   * The DITA attributes a DITAVAL file filters on (audience, platform, product, otherprops, props,
   * deliveryTarget).
   */
  Set<String> FILTER_ATTRIBUTES = Collections.unmodifiableSet(Condition2.DEFAULT_FILTER_ATTRIBUTES);
}
