package ro.dalvetec.exml.controllers;

import java.net.URL;

/**
 * The scenario exception.
 */
public class ScenarioException {
  /** The url chooser. */
  private Object urlChooser;
  /** The ok button. */
  private Object okButton;
  /** The visible. */
  private boolean visible;
  /** The selected url. */
  private URL selectedUrl;

  /**
   * Get instance.
   * @return The instance.
   */
  public static ScenarioException getInstance() {
    // W6 TODO
    return null;
  }

  /**
   * Get url chooser.
   * @return The url chooser.
   */
  public Object getUrlChooser() { /*W6?*/
    return urlChooser;
  }

  /**
   * Get ok button.
   * @return The ok button.
   */
  public Object getOkButton() { /*W6?*/
    return okButton;
  }

  /**
   * Set visible.
   * @param flag The flag.
   */
  public void setVisible(boolean flag) {
    this.visible = flag;
  }

  /**
   * Get selected url.
   * @return The selected url.
   */
  public URL getSelectedUrl() {
    return selectedUrl;
  }
}
