package ro.dalvetec.exml.modules.graph.xml;

import ro.dalvetec.exml.modules.graph.ModuleFinder;

import java.util.List;

/**
 * The xml module finder.
 */
public class XmlModuleFinder extends ModuleFinder {
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   * @param flag The flag.
   */
  public XmlModuleFinder(boolean flag) {
    this.flag = flag;
  }

  /**
   * Post process.
   */
  public void postProcess() {
    // W6 TODO
  }

  /**
   * On resources removed.
   * @param systemIds The system ids.
   */
  public void onResourcesRemoved(List<String> systemIds) {
    // W6 TODO
  }
}
