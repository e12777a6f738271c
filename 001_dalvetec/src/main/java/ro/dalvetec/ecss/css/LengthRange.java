package ro.dalvetec.ecss.css;

import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.ecss.css.functions.CssFunctions;

/**
 * Embodies a range which is defined by the given minimum and maximum thresholds.
 * 
 * <p>A missing threshold does not restrict the range in that direction.</p>
 *
 */
public class LengthRange {
  /**
   * Contains a minimum pixels which describe this range.
   */
  private final int minPixels;
  /**
   * Contains a maximum pixels which describe this range. 
   */
  private final int maxPixels;

  /**
   * Contains the initially held textual minimum.
   */
  private final String minText;
  
  /**
   * Contains the initially held textual maximum.
   */
  private final String maxText;
  
  /**
   * Creates a range with the given boundaries.
   * 
   * @param min Minimum, may be <code>null</code>. In that case, the range is not restricted downwards.
   * @param max Maximum, may be <code>null</code>. In that case, the range is not restricted upwards.
   */
  public LengthRange(String min, String max) {
    // The original texts are kept for display; only the parsed pixels are used in isInRange.
    minText = min;
    maxText = max;
    // Parsed once here; a missing or unparsable bound becomes -1.
    minPixels = parseLength(min);
    maxPixels = parseLength(max);
  }
  
  /**
   * Given a text is expected to contain a CSS length, computes its value 
   * as a number of pixels.
   * 
   * @param raw The text to parse, may be <code>null</code>.
   * 
   * @return The parsed numeric amount of pixels. If the text is <code>null</code> or
   * does not evaluate to a length, it returns -1, interpreted as "not specified".
   */
  private static int parseLength(String raw) {
    int amount = -1;
    if (raw != null) {
      // The raw text is evaluated as a string unit so it may hold a CSS function, not only a plain
      // length.
      LexicalUnit measure = CssFunctions.evaluate(LexicalUnitImpl.createString(-1, -1, null, raw));
      // A result of this lexical type is not turned into pixels and leaves the bound unset.
      if (measure != null 
          && measure.getLexicalUnitType() != 36) {
        // Fixed arguments are passed, so the same text always gives the same pixels, independent
        // of any element.
        amount = CssLengthUtil.toPixels(measure, 
            12.0F, 12.0F);
      }
    }

    return amount;
  }

  /**
   * Verifies whether the given amount is inside this range.
   * 
   * @param amount Non-negative amount to verify.
   * 
   * @return <code>true</code> when the given numeric value is considered in this range,
   * <code>false</code> otherwise.
   */
  public boolean isInRange(int amount) {
    // -1 is the unset marker, so a missing bound accepts any amount.
    boolean min = true;
    if (minPixels != -1) {
      min = minPixels <= amount;
    }
    
    boolean max = true;
    // The max bound is checked only if the min bound passed; with min 10 and max 20, amounts 5 and
    // 25 fail, 15 passes.
    if (min && maxPixels != -1) {
      max = maxPixels >= amount;
    }

    return min && max;
  }

  /**
   * @return The initially held minimum textual value.
   */
  public String getMinText() {
    return minText;
  }

  /**
   * @return The initially held maximum textual value.
   */
  public String getMaxText() {
    return maxText;
  }
}
