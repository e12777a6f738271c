package ro.dalvetec.ecss.extensions.api.webapp.plugin;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletResponse;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest;
import ro.dalvetec.exml.plugin.PluginExtension;

/**
 * A servlet that a plug-in contributes to the web application (a <code>WebappServlet</code>
 * extension): it serves the requests whose path starts with its path. The web application's
 * dispatcher hands it the requests as the plug-ins' request type, and refuses for it the
 * state-changing requests that a cross-site form could send.
 */
public interface ServletPluginExtension extends PluginExtension {

  /**
   * Returns the path the servlet serves.
   *
   * @return The first segment of the paths of its requests.
   */
  String getPath();

  /**
   * Prepares the servlet before its first request.
   *
   * @param servletConfig The configuration of the dispatcher servlet.
   * @throws ServletException When the servlet cannot serve.
   */
  void init(ServletConfig servletConfig) throws ServletException;

  /**
   * Tells whether only the administrator may use the servlet.
   *
   * @return <code>true</code> for an administration page.
   */
  boolean requiresAuthorization();

  /**
   * Serves a request.
   *
   * @param httpServletRequest The request.
   * @param httpServletResponse The response.
   * @throws ServletException When the request cannot be served.
   * @throws IOException When reading the request or writing the response fails.
   */
  void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
      throws ServletException, IOException;
}
