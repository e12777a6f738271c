package ro.dalvetec.ecss.extensions.api.webapp.plugin;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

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
   *
   * @param servletConfig The configuration of the servlet that dispatches to the plug-in.
   * @throws ServletException When the plug-in cannot serve.
   */
  void init(ServletConfig servletConfig) throws ServletException;

  /**
   * Requires authorization.
   */
  boolean requiresAuthorization();

  /**
   * Serves a request sent to the path of the plugin.
   *
   * @param httpServletRequest The request.
   * @param httpServletResponse The response.
   * @throws ServletException When the request cannot be served.
   * @throws IOException When reading the request or writing the response fails.
   */
  void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse) throws ServletException, IOException;
}
