package ro.dalvetec.ecss.webapp.plugin.adapter;

import ro.dalvetec.ecss.extensions.api.webapp.plugin.servlet.http.HttpServletRequest;

/**
 * The http servlet request adapter.
 */
public class HttpServletRequestAdapter {
  /** The http servlet request. */
  private HttpServletRequest httpServletRequest;

  /**
   * Constructor.
   */
  public HttpServletRequestAdapter(HttpServletRequest httpServletRequest) {
    this.httpServletRequest = httpServletRequest;
  }
}
