package ro.dalvetec.ecss.dita.map.checker;

import java.net.URL;
import java.util.List;
import ro.dalvetec.ecss.dita.mapeditor.actions.checkcompleteness.CheckCompletnessOptionsPO;
import ro.dalvetec.exml.modules.graph.ModuleNode;
import ro.dalvetec.exml.modules.graph.ditaot.contexts.DitaOtContext;

/**
 * The dita ot project support.
 */
public class DitaOtProjectSupport {
  /**
   * Gets the context options.
   */
  public static CheckCompletnessOptionsPO getContextOptions(CheckCompletnessOptionsPO checkCompletnessOptionsPO, DitaOtContext ditaOtContext) {
    return null;
  }

  /**
   * Gets the project modules.
   */
  public static List<ModuleNode> getProjectModules(URL uRL) {
    return null;
  }
}
