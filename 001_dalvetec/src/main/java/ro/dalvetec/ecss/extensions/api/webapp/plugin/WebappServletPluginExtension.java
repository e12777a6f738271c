package ro.dalvetec.ecss.extensions.api.webapp.plugin;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.dalvetec.exml.plugin.PluginExtension;

/**
 * A servlet that a plug-in contributes to the web application in the older form, on the servlet
 * container's own request (the newer form is {@link ServletPluginExtension}): it serves the
 * requests whose path starts with its path.
 */
public interface WebappServletPluginExtension extends PluginExtension {
  /**
   * Returns the path the servlet serves.
   *
   * @return The first segment of the paths of its requests.
   */
  String getPath();

  /**
   * Prepares the servlet before its first request.
   *
   * @param servletConfig The configuration of the servlet that dispatches to the plug-in.
   * @throws ServletException When the plug-in cannot serve.
   */
  void init(ServletConfig servletConfig) throws ServletException;

  /**
   * Tells whether only the administrator may use the servlet.
   *
   * @return <code>true</code> for an administration page.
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
