package ro.dalvetec.ecss.component;

import org.w3c.css.sac.InputSource;

/**
 * A style sheet to parse, with its origin (such as the document type, the user or the author).
 */
public class CSSInputSource {
  /** Where the style sheet is read from. */
  private InputSource inputSource;

  /** The origin of the style sheet. */
  private byte origin;

  /**
   * Constructor.
   *
   * @param inputSource Where the style sheet is read from.
   * @param origin The origin of the style sheet.
   */
  public CSSInputSource(InputSource inputSource, byte origin) {
    this.inputSource = inputSource;
    this.origin = origin;
  }

  /**
   * @return Where the style sheet is read from.
   */
  public InputSource getCssInputSource() {
    return inputSource;
  }

  /**
   * @return The origin of the style sheet.
   */
  public byte getOrigin() {
    return origin;
  }
}
