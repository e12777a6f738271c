package ro.dalvetec.exml.schemadiagram.abstracts;

/**
 * The tree controller.
 */
public interface TreeController {
  /**
   * Set repaint enabled.
   * @param flag The flag.
   */
  void setRepaintEnabled(boolean flag);
}
