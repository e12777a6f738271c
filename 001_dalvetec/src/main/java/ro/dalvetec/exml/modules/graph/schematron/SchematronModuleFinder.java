package ro.dalvetec.exml.modules.graph.schematron;

import java.util.List;

/**
 * The schematron module finder.
 */
public interface SchematronModuleFinder {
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
