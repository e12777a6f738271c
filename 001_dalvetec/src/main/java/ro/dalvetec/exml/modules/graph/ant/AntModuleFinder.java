package ro.dalvetec.exml.modules.graph.ant;

import java.util.List;

/**
 * The ant module finder.
 */
public interface AntModuleFinder {
  /**
   * Post process.
   */
  void postProcess();

  /**
   * On resources removed.
   * @param systemIds The system ids.
   */
  void onResourcesRemoved(List<String> systemIds);
}
