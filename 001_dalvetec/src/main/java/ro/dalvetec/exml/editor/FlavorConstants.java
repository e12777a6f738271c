package ro.dalvetec.exml.editor;

import java.awt.datatransfer.DataFlavor;
import ro.dalvetec.exml.editor.xmleditor.transform.UrlDropComboBox;

/**
 * The flavor constants.
 */
public class FlavorConstants {

  /**
   * The key_reference_url_flavor.
   */
  public static final DataFlavor KEY_REFERENCE_URL_FLAVOR = null;

  /**
   * The target.
   */
  private UrlDropComboBox target;

  /**
   * Sets the target.
   */
  public void setTarget(UrlDropComboBox urlDropComboBox) {
    this.target = urlDropComboBox;
  }
}
