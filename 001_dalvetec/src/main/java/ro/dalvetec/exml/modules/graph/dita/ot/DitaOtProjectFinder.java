package ro.dalvetec.exml.modules.graph.dita.ot;

import java.util.List;

/**
 * The dita ot project finder.
 */
public interface DitaOtProjectFinder {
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
