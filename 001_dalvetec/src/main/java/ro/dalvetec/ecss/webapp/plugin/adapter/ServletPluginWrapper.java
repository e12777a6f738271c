package ro.dalvetec.ecss.webapp.plugin.adapter;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.ServletPluginExtension;

/**
 * The servlet plugin wrapper.
 */
public class ServletPluginWrapper {
  /** The servlet plugin extension. */
  private ServletPluginExtension servletPluginExtension;

  /**
   * Constructor.
   */
  public ServletPluginWrapper(ServletPluginExtension servletPluginExtension) {
    this.servletPluginExtension = servletPluginExtension;
  }
}
