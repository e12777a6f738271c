package ro.dalvetec.ecss.extensions.api.webapp.plugin;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletResponse;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest;

/**
 * The webapp servlet plugin extension.
 */
public interface WebappServletPluginExtension {
  /**
   * Gets the path.
   */
  String getPath();

  /**
   * Init.
   */
  void init(ServletConfig servletConfig);

  /**
   * Requires authorization.
   */
  boolean requiresAuthorization();

  /**
   * Service.
   */
  ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse);
}
