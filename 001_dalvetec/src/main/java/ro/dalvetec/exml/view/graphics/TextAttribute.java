package ro.dalvetec.exml.view.graphics;

/**
 * The attributes a run of an {@link AttributedString} can carry.
 */
public enum TextAttribute {
  /**
   * The font of the run.
   */
  FONT,
  /**
   * The color of the text.
   */
  FOREGROUND,
  /**
   * The color behind the text.
   */
  BACKGROUND,
  /**
   * The underline of the text.
   */
  UNDERLINE
}
