package ro.dalvetec.exml.view.graphics;

/**
 * Mixes colors, such as those of several profiling conditions that apply to the same text.
 */
public final class ColorUtil {

  /**
   * Static access only.
   */
  private ColorUtil() {
  }

  /**
   * @param first A color, may be <code>null</code>.
   * @param second Another color, may be <code>null</code>.
   * @return The average of the two colors, channel by channel; the other one when one is
   * <code>null</code>.
   */
  public static Color mix(Color first, Color second) {
    if (first == null) {
      return second;
    }
    if (second == null) {
      return first;
    }
    return new Color(
        (first.getRed() + second.getRed()) / 2,
        (first.getGreen() + second.getGreen()) / 2,
        (first.getBlue() + second.getBlue()) / 2,
        (first.getAlpha() + second.getAlpha()) / 2);
  }
}
