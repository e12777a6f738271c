package ro.dalvetec.exml.modules.graph.rng;

import ro.dalvetec.exml.modules.graph.ModuleFinder;

import java.util.List;

/**
 * The rng module finder.
 */
public class RngModuleFinder extends ModuleFinder {
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   * @param flag The flag.
   */
  public RngModuleFinder(boolean flag) {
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
