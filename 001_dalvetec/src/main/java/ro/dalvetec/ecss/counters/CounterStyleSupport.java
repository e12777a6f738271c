package ro.dalvetec.ecss.counters;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * The counter styles (the <code>list-style-type</code> values) that the counters are written
 * in: decimal numbers, roman numerals, letters, and the bullets.
 */
public class CounterStyleSupport {
  /** The styles known. */
  private static final Set<String> STYLES = new HashSet<String>(Arrays.asList(
      "decimal", "decimal-leading-zero", "lower-roman", "upper-roman", "lower-alpha", "upper-alpha",
      "lower-latin", "upper-latin", "lower-greek", "disc", "circle", "square", "none"));

  /** The roman numerals, with the values they stand for. */
  private static final int[] ROMAN_VALUES = {1000, 900, 500, 400, 100, 90, 50, 40, 10, 9, 5, 4, 1};

  /** The roman numerals. */
  private static final String[] ROMAN_DIGITS =
      {"M", "CM", "D", "CD", "C", "XC", "L", "XL", "X", "IX", "V", "IV", "I"};

  /**
   * @param style A counter style, such as <code>lower-roman</code>.
   * @return <code>true</code> if counters can be written in the style.
   */
  public static boolean isSupportedStyle(String style) {
    return style != null && STYLES.contains(style.trim());
  }

  /**
   * Writes the value of a counter in a style.
   *
   * @param value The value.
   * @param style The style; an unknown one writes decimal numbers.
   * @return The text.
   */
  public static String format(int value, String style) {
    String name = style != null ? style.trim() : "decimal";
    switch (name) {
      case "decimal-leading-zero":
        return value >= 0 && value < 10 ? "0" + value : String.valueOf(value);
      case "lower-roman":
        return roman(value).toLowerCase();
      case "upper-roman":
        return roman(value);
      case "lower-alpha":
      case "lower-latin":
        return alphabetic(value, 'a', 26);
      case "upper-alpha":
      case "upper-latin":
        return alphabetic(value, 'A', 26);
      case "lower-greek":
        return alphabetic(value, '\u03B1', 24);
      case "disc":
        return "\u2022";
      case "circle":
        return "\u25E6";
      case "square":
        return "\u25AA";
      case "none":
        return "";
      default:
        return String.valueOf(value);
    }
  }

  /**
   * @return The value in roman numerals; decimal outside 1 to 3999.
   */
  private static String roman(int value) {
    if (value <= 0 || value >= 4000) {
      return String.valueOf(value);
    }
    StringBuilder text = new StringBuilder();
    int rest = value;
    for (int i = 0; i < ROMAN_VALUES.length; i++) {
      while (rest >= ROMAN_VALUES[i]) {
        text.append(ROMAN_DIGITS[i]);
        rest -= ROMAN_VALUES[i];
      }
    }
    return text.toString();
  }

  /**
   * @return The value in letters (a, b, ..., z, aa, ab, ...); decimal for values under 1.
   */
  private static String alphabetic(int value, char first, int letters) {
    if (value <= 0) {
      return String.valueOf(value);
    }
    StringBuilder text = new StringBuilder();
    int rest = value;
    while (rest > 0) {
      rest--;
      text.insert(0, (char) (first + rest % letters));
      rest /= letters;
    }
    return text.toString();
  }
}
