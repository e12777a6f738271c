package ro.dalvetec.exml.workspace.api.editor.page.author.css;

/**
 * The cssresource.
 */
public class CSSResource {
  /** The css url. */
  private String cssURL;
  /** The origin. */
  private Object origin;

  /**
   * Get css url.
   * @return The css url.
   */
  public String getCssURL() {
    return cssURL;
  }

  /**
   * Get origin.
   * @return The origin.
   */
  public Object getOrigin() { /*W6?*/
    return origin;
  }
  /** The text. */
  private String text;
  /** The byte. */
  private byte byte;

  /**
   * Constructor.
   * @param text The text.
   * @param byte The byte.
   */
  public CSSResource(String text, byte byte) {
    this.text = text;
    this.byte = byte;
  }
}
