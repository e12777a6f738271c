package ro.dalvetec.exml.modules.graph;

import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The module grouping.
 */
public class ModuleGrouping {
  /**
   * Group by module type.
   * @param mainFiles The main files.
   * @return The group by module type.
   */
  public static Map<ModuleType, List<String>> groupByModuleType(URL[] mainFiles) {
    // W6 TODO
    return null;
  }
}
