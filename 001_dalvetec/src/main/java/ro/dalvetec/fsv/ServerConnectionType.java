package ro.dalvetec.fsv;

/**
 * The kinds of server the Open URL dialog browses; stored in the options by id.
 */
public enum ServerConnectionType {
  /** An HTTP, WebDAV or FTP server. */
  HTTP_FTP(0),
  /** A SharePoint site. */
  SHAREPOINT(1);

  /** The id stored in the options. */
  private final int id;

  /**
   * @param id The id stored in the options.
   */
  ServerConnectionType(int id) {
    this.id = id;
  }

  /**
   * @return The id stored in the options.
   */
  public int getId() {
    return id;
  }
}
