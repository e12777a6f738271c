package ro.dalvetec.ecss.dita;

import java.util.List;
import java.util.Map;
import java.util.Set;
import ro.dalvetec.ecss.dita.DitaValueLookup.LookupResult;

/**
 * The dita value lookup.
 */
public class DitaValueLookup {
  /**
   * Resolve values.
   */
  public static LookupResult resolveValues(Set set, Map map, List list, String text, String text2) {
    return null;
  }

  /**
   * The lookup result.
   */
  public interface LookupResult {
  }
}
