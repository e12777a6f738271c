package ro.dalvetec.ecss.webapp.plugin.adapter;

import javax.servlet.http.HttpServletRequestWrapper;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest;

/**
 * The request of the servlet container (javax.servlet) as the plug-ins' servlet request: each
 * member hands on to the container's request.
 */
public class HttpServletRequestAdapter extends HttpServletRequestWrapper implements HttpServletRequest {

  /**
   * Constructor.
   *
   * @param httpServletRequest The request of the servlet container.
   */
  public HttpServletRequestAdapter(javax.servlet.http.HttpServletRequest httpServletRequest) {
    super(httpServletRequest);
  }
}
