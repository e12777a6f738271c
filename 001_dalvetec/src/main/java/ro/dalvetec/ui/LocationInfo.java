package ro.dalvetec.ui;

import java.net.URL;

/**
 * The text shown for a location (usually HTML), with the system id and the URL of the
 * document it points into.
 */
public class LocationInfo {

  /** The text of the location. */
  private final String text;
  /** The system id of the document, may be null. */
  private final String systemId;
  /** The URL of the document, may be null. */
  private final URL url;

  /**
   * A location known only by its text.
   *
   * @param text The text.
   */
  public LocationInfo(String text) {
    this(text, null, null);
  }

  /**
   * Constructor.
   *
   * @param text     The text of the location.
   * @param systemId The system id of the document, may be null.
   * @param url      The URL of the document, may be null.
   */
  public LocationInfo(String text, String systemId, URL url) {
    this.text = text;
    this.systemId = systemId;
    this.url = url;
  }

  /**
   * @return The text of the location.
   */
  public String getText() {
    return text;
  }

  /**
   * @return The system id, may be null.
   */
  public String getSystemId() {
    return systemId;
  }

  /**
   * @return The URL, may be null.
   */
  public URL getUrl() {
    return url;
  }

  @Override
  public String toString() {
    return text;
  }
}
