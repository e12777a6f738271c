package ro.dalvetec.syntaxhighlight;

import java.awt.Color;
import java.util.HashMap;
import java.util.Map;

/**
 * The colors of the kinds of tokens of each language when the options give none
 * ("color.&lt;language&gt;.&lt;token kind&gt;" unset): comments, names, strings, numbers and
 * keywords each in their color, for a light background. The token kinds are those of the lexers
 * of the language; the languages whose lexer is a keyword lexer share its kinds.
 */
public final class DefaultSyntaxColors {

  /** Comments. */
  private static final Color COMMENT = new Color(0x3F, 0x7F, 0x5F);
  /** Names of elements, properties and keys. */
  private static final Color NAME = new Color(0x00, 0x00, 0x96);
  /** Names of attributes. */
  private static final Color ATTRIBUTE = new Color(0x7F, 0x00, 0x7F);
  /** Strings and attribute values. */
  private static final Color STRING = new Color(0x2A, 0x00, 0xFF);
  /** Keywords. */
  private static final Color KEYWORD = new Color(0x7F, 0x00, 0x55);
  /** Numbers and literals. */
  private static final Color NUMBER = new Color(0x00, 0x64, 0x64);
  /** Markup delimiters. */
  private static final Color DELIMITER = new Color(0x00, 0x80, 0x80);
  /** Declarations, processing instructions and the like. */
  private static final Color DECLARATION = new Color(0x80, 0x80, 0x80);
  /** Variables. */
  private static final Color VARIABLE = new Color(0x00, 0x00, 0xC0);
  /** Functions. */
  private static final Color FUNCTION = new Color(0x64, 0x28, 0x80);

  /** The colors of the token kinds of each language. */
  private static final Map<String, Map<Byte, Color>> COLORS = new HashMap<>();

  static {
    Map<Byte, Color> xml = colors(
        1, COMMENT, 2, DECLARATION, 3, STRING, 4, STRING, 5, FUNCTION, 6, DELIMITER, 7, ATTRIBUTE,
        8, DECLARATION, 11, DECLARATION, 12, DECLARATION, 16, DECLARATION, 17, NAME);
    COLORS.put("XML", xml);
    COLORS.put("HTML", xml);
    Map<Byte, Color> keywords = colors(
        1, COMMENT, 2, STRING, 3, KEYWORD, 4, NUMBER, 14, VARIABLE, 16, FUNCTION);
    for (String language : new String[] {"Batch", "C", "C++", "DTD", "Dockerfile", "Java",
        "JavaScript", "Perl", "PHP", "PowerShell", "Properties", "Python", "RNC", "SQL", "Shell"}) {
      COLORS.put(language, keywords);
    }
    COLORS.put("XQUERY-XPATH", colors(
        1, COMMENT, 3, STRING, 4, STRING, 5, KEYWORD, 6, NUMBER, 8, KEYWORD, 14, VARIABLE,
        15, ATTRIBUTE, 16, FUNCTION));
    Map<Byte, Color> css = colors(
        1, COMMENT, 2, STRING, 5, ATTRIBUTE, 6, NAME, 7, STRING, 8, KEYWORD, 14, NAME, 15, NAME);
    COLORS.put("CSS", css);
    COLORS.put("LESS", css);
    Map<Byte, Color> json = colors(
        1, COMMENT, 2, NAME, 3, NAME, 4, STRING, 5, STRING, 6, NUMBER, 7, KEYWORD, 8, KEYWORD);
    COLORS.put("JSON", json);
    COLORS.put("JSON5", json);
    COLORS.put("JSON Schema", json);
    COLORS.put("YAML", colors(
        1, COMMENT, 2, DECLARATION, 3, NAME, 4, STRING, 5, STRING, 17, NAME));
  }

  /**
   * Not instantiated.
   */
  private DefaultSyntaxColors() {
  }

  /**
   * @param pairs Token kinds, each followed by its color.
   * @return The colors by token kind.
   */
  private static Map<Byte, Color> colors(Object... pairs) {
    Map<Byte, Color> map = new HashMap<>();
    for (int i = 0; i < pairs.length; i += 2) {
      map.put(((Integer) pairs[i]).byteValue(), (Color) pairs[i + 1]);
    }
    return map;
  }

  /**
   * @param language The name of the language (its token marker's name).
   * @param tokenKind The kind of token.
   * @return The default color of the token, <code>null</code> when it has none (the text color).
   */
  public static Color getColor(String language, byte tokenKind) {
    Map<Byte, Color> colors = COLORS.get(language);
    return colors != null ? colors.get(tokenKind) : null;
  }
}
