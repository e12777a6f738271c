package ro.dalvetec.exml.workspace.api.images.handlers.providers;

import java.net.URL;

/**
 * The embedded image content provider.
 */
public class EmbeddedImageContentProvider {
  /** The u rl. */
  private URL uRL;
  /** The text. */
  private String text;
  /** The text2. */
  private String text2;
  /** The image serialized content. */
  private String imageSerializedContent;
  /** The doctype. */
  private String doctype;
  /** The url. */
  private String url;

  /**
   * Constructor.
   * @param uRL The u rl.
   * @param text The text.
   * @param text2 The text2.
   */
  public EmbeddedImageContentProvider(URL uRL, String text, String text2) {
    this.uRL = uRL;
    this.text = text;
    this.text2 = text2;
  }

  /**
   * Get image serialized content.
   * @return The image serialized content.
   */
  public String getImageSerializedContent() {
    return imageSerializedContent;
  }

  /**
   * Get doctype.
   * @return The doctype.
   */
  public String getDoctype() {
    return doctype;
  }

  /**
   * Get url.
   * @return The url.
   */
  public String getUrl() {
    return url;
  }
}
