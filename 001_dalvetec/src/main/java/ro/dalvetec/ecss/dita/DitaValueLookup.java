package ro.dalvetec.ecss.dita;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The dita value lookup.
 */
public class DitaValueLookup {
  /**
   * Resolve values.
   */
  public static Object resolveValues(Set set, Map map, List list, String text, String text2) {
    return null;
  }

  /**
   * The lookup result.
   */
  public interface LookupResult {
  }
}
