package ro.dalvetec.exml.modules.graph.wsdl;

import java.util.List;

/**
 * The wsdl module finder.
 */
public interface WsdlModuleFinder {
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
