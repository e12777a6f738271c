package ro.dalvetec.exml.modules.graph.dita;

import java.util.List;

/**
 * The dita module finder.
 */
public interface DitaModuleFinder {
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
