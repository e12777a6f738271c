package ro.dalvetec.exml.modules.graph.dita.referenced;

import java.util.List;

/**
 * The dita referenced resource finder.
 */
public interface DitaReferencedResourceFinder {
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
