package ro.dalvetec.fsv.sharepoint.api.core;

/**
 * The HTTP headers a SharePoint request sets.
 */
public enum RequestParam {
  /** The type of the body. */
  CONTENT_TYPE("Content-Type"),
  /** The accepted types of the answer. */
  ACCEPT("Accept"),
  /** The credentials. */
  AUTHORIZATION("Authorization");

  /** The header name. */
  private final String headerName;

  /**
   * @param headerName The header name.
   */
  RequestParam(String headerName) {
    this.headerName = headerName;
  }

  /**
   * @return The header name.
   */
  public String getHeaderName() {
    return headerName;
  }
}
