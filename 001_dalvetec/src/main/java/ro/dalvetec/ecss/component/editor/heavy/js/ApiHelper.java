package ro.dalvetec.ecss.component.editor.heavy.js;

import ro.dalvetec.jfx.media.browser.IWebEngine;

/**
 * Helpers given to the scripts of a media editor (also as their "console").
 */
public class ApiHelper {

  /** The script engine of the editor. */
  private final IWebEngine webEngine;

  /**
   * Constructor.
   *
   * @param webEngine The script engine of the editor.
   */
  public ApiHelper(IWebEngine webEngine) {
    this.webEngine = webEngine;
  }
}
