package ro.dalvetec.ecss.webapp.plugin.adapter;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.ServletPluginExtension;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.WebappServletPluginExtension;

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
  public void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) {
  }
}
