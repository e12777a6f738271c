package ro.dalvetec.exml.controllers.search.findresource;

/**
 * The selected resource.
 */
public class SelectedResource {
  /** The uri. */
  private String uri;
  /** The value. */
  private int value;

  /**
   * Constructor.
   * @param uri The uri.
   * @param value The value.
   */
  public SelectedResource(String uri, int value) {
    this.uri = uri;
    this.value = value;
  }

  /**
   * Get uri.
   * @return The uri.
   */
  public String getUri() {
    return uri;
  }
}
