package ro.dalvetec.ecss.css;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.exml.view.graphics.Color;

/**
 * Computes the value a {@link Styles} key holds from a declared CSS value.
 */
final class StyleValues {

  /** The font size lengths in "em" and "ex" are computed with, in pixels. */
  private static final float FONT_SIZE = 12;

  /** The named colors of CSS 2. */
  private static final Map<String, Color> COLORS = Map.ofEntries(
      Map.entry("black", new Color(0, 0, 0)), Map.entry("silver", new Color(192, 192, 192)),
      Map.entry("gray", new Color(128, 128, 128)), Map.entry("white", new Color(255, 255, 255)),
      Map.entry("maroon", new Color(128, 0, 0)), Map.entry("red", new Color(255, 0, 0)),
      Map.entry("purple", new Color(128, 0, 128)), Map.entry("fuchsia", new Color(255, 0, 255)),
      Map.entry("green", new Color(0, 128, 0)), Map.entry("lime", new Color(0, 255, 0)),
      Map.entry("olive", new Color(128, 128, 0)), Map.entry("yellow", new Color(255, 255, 0)),
      Map.entry("navy", new Color(0, 0, 128)), Map.entry("blue", new Color(0, 0, 255)),
      Map.entry("teal", new Color(0, 128, 128)), Map.entry("aqua", new Color(0, 255, 255)),
      Map.entry("orange", new Color(255, 165, 0)));

  /**
   * No instances.
   */
  private StyleValues() {
  }

  /**
   * @param key The key of the property, one of the <code>Styles.KEY_*</code> constants.
   * @param value The declared value.
   * @param element The element the value is for, whose attributes <code>attr()</code> reads.
   * @param base The system ID of the style sheet that declares the value, which its URLs are
   * relative to.
   * @return The value the key holds, or <code>null</code> when the declared value is not one of
   * the property (the declaration is then left out).
   */
  static Object compute(int key, LexicalUnit value, AuthorElementBaseInterface element, String base) {
    switch (key) {
      case Styles.KEY_BACKGROUND_COLOR:
      case Styles.KEY_FOREGROUND_COLOR:
      case Styles.KEY_TEXT_DECORATION_COLOR:
      case Styles.KEY_BORDER_BOTTOM_COLOR:
      case Styles.KEY_BORDER_LEFT_COLOR:
      case Styles.KEY_BORDER_RIGHT_COLOR:
      case Styles.KEY_BORDER_TOP_COLOR:
        return color(value);
      case Styles.KEY_WIDTH:
      case Styles.KEY_HEIGHT:
      case Styles.KEY_MARGIN_BOTTOM:
      case Styles.KEY_MARGIN_LEFT:
      case Styles.KEY_MARGIN_RIGHT:
      case Styles.KEY_MARGIN_TOP:
      case Styles.KEY_PADDING_BOTTOM:
      case Styles.KEY_PADDING_LEFT:
      case Styles.KEY_PADDING_RIGHT:
      case Styles.KEY_PADDING_TOP:
        return length(value);
      case Styles.KEY_BORDER_BOTTOM_WIDTH:
      case Styles.KEY_BORDER_LEFT_WIDTH:
      case Styles.KEY_BORDER_RIGHT_WIDTH:
      case Styles.KEY_BORDER_TOP_WIDTH:
        return borderWidth(value);
      case Styles.KEY_FONT_WEIGHT:
        return fontWeight(value);
      case Styles.KEY_FOLDABLE:
      case Styles.KEY_FOLDED:
      case Styles.KEY_EDITABLE:
      case Styles.KEY_FILTERED_OUT: {
        String text = text(value, element);
        return "true".equals(text) ? Boolean.TRUE : "false".equals(text) ? Boolean.FALSE : null;
      }
      case Styles.KEY_TABLE_COLUMN_SPAN:
      case Styles.KEY_TABLE_ROW_SPAN:
      case Styles.KEY_PSEUDO_LEVEL:
        return integer(value, element);
      case Styles.KEY_TEXT_DECORATION_LINE:
      case Styles.KEY_NOT_FOLDING_CHILD:
        return words(value, element);
      case Styles.KEY_DISPLAY:
      case Styles.KEY_WHITESPACE:
      case Styles.KEY_DIRECTION:
      case Styles.KEY_TEXT_ALIGN:
      case Styles.KEY_POSITION:
      case Styles.KEY_UNICODE_BIDI:
      case Styles.KEY_VISIBILITY:
      case Styles.KEY_LIST_STYLE_TYPE:
      case Styles.KEY_TEXT_DECORATION_STYLE:
      case Styles.KEY_HYPERLINK_ACTIVATION_TYPE:
      case Styles.KEY_SHOW_PLACEHOLDERS:
      case Styles.KEY_PLACEHOLDER_CONTENT:
      case Styles.KEY_LINK:
      case Styles.KEY_BORDER_BOTTOM_STYLE:
      case Styles.KEY_BORDER_LEFT_STYLE:
      case Styles.KEY_BORDER_RIGHT_STYLE:
      case Styles.KEY_BORDER_TOP_STYLE:
        return value.getNextLexicalUnit() == null ? text(value, element) : null;
      case Styles.KEY_BACKGROUND_IMAGE:
        return value.getLexicalUnitType() == LexicalUnit.SAC_URI ? uri(base, value.getStringValue()) : null;
      default:
        // The font, line height and generated content are computed by the renderer from the
        // declarations.
        return null;
    }
  }

  /**
   * @return A URL as written in a style sheet, with the style sheet it is relative to.
   */
  private static URIContent uri(final String base, final String href) {
    return new URIContent() {
      @Override
      public String getBase() {
        return base;
      }

      @Override
      public String getHref() {
        return href;
      }
    };
  }

  /**
   * @return The text of an identifier, a string, or the attribute an <code>attr()</code> names;
   * <code>null</code> for other values or a missing attribute.
   */
  private static String text(LexicalUnit value, AuthorElementBaseInterface element) {
    switch (value.getLexicalUnitType()) {
      case LexicalUnit.SAC_IDENT:
      case LexicalUnit.SAC_STRING_VALUE:
      case LexicalUnit.SAC_URI:
        return value.getStringValue();
      case LexicalUnit.SAC_ATTR:
        if (element instanceof AuthorElement) {
          AttrValue attr = ((AuthorElement) element).getAttribute(value.getStringValue());
          return attr != null ? attr.getValue() : null;
        }
        return null;
      default:
        return null;
    }
  }

  /**
   * @return The identifiers of the value, such as "underline overline"; <code>null</code> when
   * it holds something else or only "none".
   */
  private static String[] words(LexicalUnit value, AuthorElementBaseInterface element) {
    List<String> words = new ArrayList<String>();
    for (LexicalUnit u = value; u != null; u = u.getNextLexicalUnit()) {
      if (u.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA) {
        String text = text(u, element);
        if (text == null) {
          return null;
        }
        words.add(text);
      }
    }
    return words.size() == 1 && "none".equals(words.get(0)) ? null : words.toArray(new String[0]);
  }

  /**
   * @return A color from a name or <code>rgb()</code>; <code>null</code> for "transparent" or
   * another value.
   */
  private static Color color(LexicalUnit value) {
    if (value.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
      return COLORS.get(value.getStringValue().toLowerCase(java.util.Locale.ENGLISH));
    }
    if (value.getLexicalUnitType() == LexicalUnit.SAC_RGBCOLOR) {
      int[] rgb = new int[3];
      int i = 0;
      for (LexicalUnit u = value.getParameters(); u != null && i < 3; u = u.getNextLexicalUnit()) {
        if (u.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
          rgb[i++] = Math.max(0, Math.min(255, u.getIntegerValue()));
        } else if (u.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE) {
          rgb[i++] = Math.max(0, Math.min(255, Math.round(u.getFloatValue() * 255 / 100)));
        }
      }
      return i == 3 ? new Color(rgb[0], rgb[1], rgb[2]) : null;
    }
    return null;
  }

  /**
   * @return A length: a percentage of the container, a size in pixels, or "auto".
   */
  private static RelativeLength length(LexicalUnit value) {
    if (value.getLexicalUnitType() == LexicalUnit.SAC_IDENT && "auto".equals(value.getStringValue())) {
      return RelativeLength.createAuto();
    }
    if (value.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE) {
      return RelativeLength.createRelative(value.getFloatValue());
    }
    return CssLengthUtil.isLength(value)
        ? RelativeLength.createAbsolute(CssLengthUtil.toPixels(value, FONT_SIZE, 0)) : null;
  }

  /**
   * @return The width of a border side in pixels, from a length or "thin", "medium", "thick".
   */
  private static Integer borderWidth(LexicalUnit value) {
    if (value.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
      switch (value.getStringValue()) {
        case "thin":
          return 1;
        case "medium":
          return 3;
        case "thick":
          return 5;
        default:
          return null;
      }
    }
    return CssLengthUtil.isLength(value) ? CssLengthUtil.toPixels(value, FONT_SIZE, 0) : null;
  }

  /**
   * @return The weight, 100 to 900, from a number or "normal" (400), "bold" (700).
   */
  private static Integer fontWeight(LexicalUnit value) {
    if (value.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
      return value.getIntegerValue();
    }
    if (value.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
      String name = value.getStringValue();
      return "bold".equals(name) || "bolder".equals(name) ? 700 : "normal".equals(name) || "lighter".equals(name) ? 400 : null;
    }
    return null;
  }

  /**
   * @return An integer from a number or an attribute that holds one.
   */
  private static Integer integer(LexicalUnit value, AuthorElementBaseInterface element) {
    if (value.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
      return value.getIntegerValue();
    }
    String text = text(value, element);
    try {
      return text != null ? Integer.valueOf(text.trim()) : null;
    } catch (java.lang.NumberFormatException e) {
      return null;
    }
  }
}
