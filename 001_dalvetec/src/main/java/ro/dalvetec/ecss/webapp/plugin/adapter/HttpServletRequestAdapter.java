package ro.dalvetec.ecss.webapp.plugin.adapter;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest;

/**
 * The request of the servlet container (javax.servlet) as the plug-ins' servlet request.
 */
public class HttpServletRequestAdapter implements HttpServletRequest {
  /** The wrapped request of the servlet container. */
  private final javax.servlet.http.HttpServletRequest httpServletRequest;

  /**
   * Constructor.
   *
   * @param httpServletRequest The request of the servlet container.
   */
  public HttpServletRequestAdapter(javax.servlet.http.HttpServletRequest httpServletRequest) {
    this.httpServletRequest = httpServletRequest;
  }
}
