package ro.dalvetec.ui;

import java.net.URL;

import ro.dalvetec.document.DocumentPositionedInfo;

/**
 * The location of a problem: a message and the place it comes from.
 */
public class ElementLocation {

  /** The text of the location (the message). */
  private final String locationText;
  /** The details, may be null. */
  private final String details;
  /** The URL of the document, may be null. */
  private final URL url;
  /** The positioned info the location was made of, may be null. */
  private final DocumentPositionedInfo info;

  /**
   * A location of a positioned info.
   *
   * @param info    The positioned info.
   * @param message The message shown for it.
   */
  public ElementLocation(DocumentPositionedInfo info, String message) {
    this.info = info;
    this.locationText = message;
    this.details = null;
    this.url = null;
  }

  /**
   * Constructor.
   *
   * @param message The message.
   * @param details The details, may be null.
   * @param url     The URL the message is about, may be null.
   */
  public ElementLocation(String message, String details, URL url) {
    this.info = null;
    this.locationText = message;
    this.details = details;
    this.url = url;
  }

  /**
   * @return The text of the location.
   */
  public String getLocationText() {
    return locationText;
  }

  /**
   * @return The details, may be null.
   */
  public String getDetails() {
    return details;
  }

  /**
   * @return The URL, may be null.
   */
  public URL getUrl() {
    return url;
  }

  /**
   * @return The positioned info, may be null.
   */
  public DocumentPositionedInfo getInfo() {
    return info;
  }

  @Override
  public String toString() {
    return locationText;
  }
}
