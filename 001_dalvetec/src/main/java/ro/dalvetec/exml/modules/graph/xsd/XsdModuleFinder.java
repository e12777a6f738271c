package ro.dalvetec.exml.modules.graph.xsd;

import java.util.List;

/**
 * The xsd module finder.
 */
public interface XsdModuleFinder {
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
