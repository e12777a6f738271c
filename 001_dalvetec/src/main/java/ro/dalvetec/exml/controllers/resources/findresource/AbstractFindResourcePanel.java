package ro.dalvetec.exml.controllers.resources.findresource;

/**
 * The abstract find resource panel.
 */
public class AbstractFindResourcePanel {
  /** The flag. */
  private boolean flag;

  /**
   * Constructor.
   * @param flag The flag.
   */
  public AbstractFindResourcePanel(boolean flag) {
    this.flag = flag;
  }
}
