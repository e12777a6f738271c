package ro.dalvetec.exml.editor;

import java.net.URL;

import ro.dalvetec.exml.project.ProjectDropHandler;

import java.awt.datatransfer.DataFlavor;
import ro.dalvetec.exml.editor.xmleditor.transform.UrlDropComboBox;

/**
 * The flavor constants.
 */
public class FlavorConstants {

  /**
   * The key_reference_url_flavor.
   */
  public static final DataFlavor KEY_REFERENCE_URL_FLAVOR = new DataFlavor(URL.class, "Key reference URL");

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

  /**
   * The handler.
   */
  private ProjectDropHandler handler;

  /**
   * Sets the handler.
   */
  public void setHandler(ProjectDropHandler pView) {
    this.handler = pView;
  }
}
