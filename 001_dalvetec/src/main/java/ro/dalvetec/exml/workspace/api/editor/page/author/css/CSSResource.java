package ro.dalvetec.exml.workspace.api.editor.page.author.css;

/**
 * A CSS stylesheet used in the Author page: its location and where it comes from.
 */
public class CSSResource {
  /** The location of the stylesheet. */
  private final String cssURL;
  /** Where the stylesheet comes from, as the CSS input sources number the origins. */
  private final byte origin;

  /**
   * Constructor.
   *
   * @param cssURL The location of the stylesheet.
   * @param origin Where the stylesheet comes from.
   */
  public CSSResource(String cssURL, byte origin) {
    this.cssURL = cssURL;
    this.origin = origin;
  }

  /**
   * @return The location of the stylesheet.
   */
  public String getCssURL() {
    return cssURL;
  }

  /**
   * @return Where the stylesheet comes from.
   */
  public byte getOrigin() {
    return origin;
  }
}
