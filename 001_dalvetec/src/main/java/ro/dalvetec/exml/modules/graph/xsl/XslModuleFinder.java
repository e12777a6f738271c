package ro.dalvetec.exml.modules.graph.xsl;

import ro.dalvetec.exml.modules.graph.ModuleFinder;

import java.util.List;

/**
 * The xsl module finder.
 */
public class XslModuleFinder extends ModuleFinder {
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   * @param flag The flag.
   */
  public XslModuleFinder(boolean flag) {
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
