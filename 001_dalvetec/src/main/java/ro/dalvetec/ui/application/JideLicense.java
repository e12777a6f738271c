package ro.dalvetec.ui.application;

/**
 * The jide license.
 */
public class JideLicense {

  /**
   * Private constructor, static access only.
   */
  private JideLicense() {
  }
}
