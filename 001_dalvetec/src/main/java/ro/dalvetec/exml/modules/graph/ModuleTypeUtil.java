package ro.dalvetec.exml.modules.graph;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Groups resources by the module type their system IDs tell.
 */
public class ModuleTypeUtil {

  /** No instances. */
  private ModuleTypeUtil() {
  }

  /**
   * @param systemIds System IDs.
   * @return The system IDs by module type, in their order; those of no known type under
   * <code>null</code>.
   */
  public static Map<ModuleType, List<String>> groupByModuleType(List<String> systemIds) {
    Map<ModuleType, List<String>> result = new LinkedHashMap<>();
    if (systemIds != null) {
      for (String systemId : systemIds) {
        result.computeIfAbsent(ModuleType.fromSystemId(systemId), t -> new ArrayList<>()).add(systemId);
      }
    }
    return result;
  }
}
