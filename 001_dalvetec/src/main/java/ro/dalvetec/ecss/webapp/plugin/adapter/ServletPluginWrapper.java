package ro.dalvetec.ecss.webapp.plugin.adapter;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.ServletPluginExtension;
import ro.dalvetec.ecss.extensions.api.webapp.plugin.WebappServletPluginExtension;
import ro.dalvetec.ecss.webapp.plugin.WebappPluginsServletDispatcher;

/**
 * A plug-in's servlet ({@link ServletPluginExtension}) as the dispatcher serves it: each member
 * hands on to the plug-in's servlet, the request as the plug-ins' request type.
 */
public class ServletPluginWrapper implements WebappServletPluginExtension {

  /**
   * The plug-in's servlet.
   */
  private final ServletPluginExtension servletPluginExtension;

  /**
   * Constructor.
   *
   * @param servletPluginExtension The plug-in's servlet.
   */
  public ServletPluginWrapper(ServletPluginExtension servletPluginExtension) {
    this.servletPluginExtension = servletPluginExtension;
  }

  /**
   * @return The path the plug-in's servlet serves.
   */
  @Override
  public String getPath() {
    return servletPluginExtension.getPath();
  }

  /**
   * Prepares the plug-in's servlet.
   *
   * @param servletConfig The configuration of the dispatcher servlet.
   * @throws ServletException When the plug-in's servlet cannot serve.
   */
  @Override
  public void init(ServletConfig servletConfig) throws ServletException {
    servletPluginExtension.init(servletConfig);
  }

  /**
   * @return <code>true</code> when only the administrator may use the plug-in's servlet.
   */
  @Override
  public boolean requiresAuthorization() {
    return servletPluginExtension.requiresAuthorization();
  }

  /**
   * Hands the request to the plug-in's servlet.
   *
   * @param httpServletRequest The request of the servlet container.
   * @param httpServletResponse The response.
   * @throws ServletException When the request cannot be served.
   * @throws IOException When reading the request or writing the response fails.
   */
  @Override
  public void service(HttpServletRequest httpServletRequest, HttpServletResponse httpServletResponse)
      throws ServletException, IOException {
    servletPluginExtension.service(
        WebappPluginsServletDispatcher.convertHttpServletRequestJavaxToOxy(httpServletRequest),
        httpServletResponse);
  }
}
