package ro.dalvetec.fsv.sharepoint.browser;

/**
 * How the SharePoint browser lays out its tree and its details; stored in the options by id.
 */
public enum SharePointViewLayout {
  /** Chosen from the shape of the view. */
  AUTO(0),
  /** Side by side. */
  HORIZONTAL(1),
  /** One above the other. */
  VERTICAL(2);

  /** The id stored in the options. */
  private final int id;

  /**
   * @param id The id stored in the options.
   */
  SharePointViewLayout(int id) {
    this.id = id;
  }

  /**
   * @return The id stored in the options.
   */
  public int getId() {
    return id;
  }
}
