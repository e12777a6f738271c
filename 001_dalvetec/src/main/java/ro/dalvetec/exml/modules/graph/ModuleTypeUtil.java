package ro.dalvetec.exml.modules.graph;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The module type util.
 */
public class ModuleTypeUtil {
  /**
   * Group by module type.
   * @param arrayList The array list.
   * @return The group by module type.
   */
  public static Map<ModuleType, List<String>> groupByModuleType(ArrayList<String> arrayList) {
    // W6 TODO
    return null;
  }
}
