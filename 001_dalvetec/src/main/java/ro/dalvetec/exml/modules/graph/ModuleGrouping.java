package ro.dalvetec.exml.modules.graph;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Groups main files by the module type their locations tell.
 */
public class ModuleGrouping {

  /** No instances. */
  private ModuleGrouping() {
  }

  /**
   * @param files The files.
   * @return Their external forms by module type; those of no known type under <code>null</code>.
   */
  public static Map<ModuleType, List<String>> groupByModuleType(URL[] files) {
    List<String> systemIds = new ArrayList<>();
    if (files != null) {
      for (URL file : files) {
        if (file != null) {
          systemIds.add(file.toExternalForm());
        }
      }
    }
    return ModuleTypeUtil.groupByModuleType(systemIds);
  }
}
