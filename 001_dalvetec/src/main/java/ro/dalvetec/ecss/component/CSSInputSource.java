package ro.dalvetec.ecss.component;

import org.w3c.css.sac.InputSource;

/**
 * The css input source.
 */
public class CSSInputSource {
  /** The input source. */
  private InputSource inputSource;

  /** The value. */
  private byte value;

  /**
   * Constructor.
   */
  public CSSInputSource(InputSource inputSource, byte value) {
    this.inputSource = inputSource;
    this.value = value;
  }

  /**
   * Gets the css input source.
   */
  public Object getCssInputSource() {
    return null;
  }

  /**
   * Gets the origin.
   */
  public byte getOrigin() {
    return value;
  }
}
