package ro.dalvetec.ecss.webapp.plugin.adapter;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletResponse;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.ServletPluginExtension;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.WebappServletPluginExtension;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest;

/**
 * The servlet plugin wrapper.
 */
public class ServletPluginWrapper implements WebappServletPluginExtension {
  /** The servlet plugin extension. */
  private ServletPluginExtension servletPluginExtension;

  /**
   * Constructor.
   */
  public ServletPluginWrapper(ServletPluginExtension servletPluginExtension) {
    this.servletPluginExtension = servletPluginExtension;
  }

  /**
   * Gets the path.
   */
  public String getPath() {
    return null;
  }

  /**
   * Init.
   */
  public void init(ServletConfig servletConfig) {
  }

  /**
   * Requires authorization.
   */
  public boolean requiresAuthorization() {
    return false;
  }

  /**
   * Service.
   */
  public ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
    return null;
  }
}
