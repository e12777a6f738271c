package ro.dalvetec.lexer.json;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexicalState;
import ro.dalvetec.lexer.LexicalStateOverLong;

/**
 * Lexer for JSON and JSON5. Token kinds, as the JSON outline (outline.json.JsonTokenFactory) and
 * the JSON editing helpers read them: 0 white space, 1 comment, 2 quoted property name, 3 single
 * quoted or unquoted (JSON5) property name, 4 string value, 5 single quoted string value (JSON5),
 * 6 number, 7 true or false, 8 null, 9 ':', 10 ',', 11 other text, 18 '{' or '}', 23 '[' or ']'.
 */
public class JSONLexer extends AbstractLexer {

  /** White space. */
  public static final byte WHITESPACE = 0;
  /** Comment. */
  public static final byte COMMENT = 1;
  /** Property name in double quotes. */
  public static final byte PROPERTY_NAME = 2;
  /** Property name in single quotes or without quotes. */
  public static final byte OTHER_PROPERTY_NAME = 3;
  /** String value in double quotes. */
  public static final byte STRING = 4;
  /** String value in single quotes. */
  public static final byte SINGLE_QUOTED_STRING = 5;
  /** Number. */
  public static final byte NUMBER = 6;
  /** true or false. */
  public static final byte BOOLEAN = 7;
  /** null. */
  public static final byte NULL = 8;
  /** The ':' after a property name. */
  public static final byte COLON = 9;
  /** The ',' between members or items. */
  public static final byte COMMA = 10;
  /** Text that is no JSON token. */
  public static final byte OTHER = 11;
  /** An object's brace. */
  public static final byte BRACE = 18;
  /** An array's bracket. */
  public static final byte BRACKET = 23;

  /** The state inside a block comment. */
  private static final int IN_BLOCK_COMMENT = 1;

  /** The language name. */
  private final String name;
  /** <code>true</code> for JSON5: single quotes, unquoted names, Infinity and NaN. */
  private final boolean json5;

  /**
   * Creates the JSON lexer.
   */
  public JSONLexer() {
    this("JSON", false);
  }

  /**
   * @param name The language name.
   * @param json5 <code>true</code> to read JSON5.
   */
  public JSONLexer(String name, boolean json5) {
    this.name = name;
    this.json5 = json5;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * The brackets and separators stay one token each: the outline pairs them one by one.
   */
  @Override
  public boolean joins(byte id) {
    return id != BRACE && id != BRACKET && id != COLON && id != COMMA;
  }

  @Override
  public LexicalState lex(CharSequence t, LexicalState start, TokenSink sink) {
    int n = t.length();
    int i = 0;
    if (start != null && start.getYYState() == IN_BLOCK_COMMENT) {
      int e = t.toString().indexOf("*/");
      if (e < 0) {
        sink.token(n, COMMENT, null, null);
        return new LexicalStateOverLong(IN_BLOCK_COMMENT);
      }
      i = e + 2;
      sink.token(i, COMMENT, null, null);
    }
    while (i < n) {
      int s = i;
      char c = t.charAt(i);
      if (c == '/' && i + 1 < n && t.charAt(i + 1) == '/') {
        sink.token(n - i, COMMENT, null, null);
        i = n;
      } else if (c == '/' && i + 1 < n && t.charAt(i + 1) == '*') {
        int e = t.toString().indexOf("*/", i + 2);
        if (e < 0) {
          sink.token(n - i, COMMENT, null, null);
          return new LexicalStateOverLong(IN_BLOCK_COMMENT);
        }
        i = e + 2;
        sink.token(i - s, COMMENT, null, null);
      } else if (Character.isWhitespace(c)) {
        while (i < n && Character.isWhitespace(t.charAt(i))) {
          i++;
        }
        sink.token(i - s, WHITESPACE, null, null);
      } else if (c == '"' || (json5 && c == '\'')) {
        i++;
        while (i < n && t.charAt(i) != c) {
          i += t.charAt(i) == '\\' ? 2 : 1;
        }
        i = Math.min(n, i + 1);
        boolean name = followedByColon(t, i);
        sink.token(i - s, c == '"' ? (name ? PROPERTY_NAME : STRING) : (name ? OTHER_PROPERTY_NAME : SINGLE_QUOTED_STRING),
            null, null);
      } else if (Character.isDigit(c) || ((c == '-' || c == '+' || c == '.') && i + 1 < n
          && (Character.isDigit(t.charAt(i + 1)) || t.charAt(i + 1) == '.' || t.charAt(i + 1) == 'I'))) {
        i++;
        while (i < n && (Character.isLetterOrDigit(t.charAt(i)) || t.charAt(i) == '.'
            || ((t.charAt(i) == '-' || t.charAt(i) == '+') && Character.toLowerCase(t.charAt(i - 1)) == 'e'))) {
          i++;
        }
        sink.token(i - s, NUMBER, null, null);
      } else if (Character.isLetter(c) || c == '_' || c == '$') {
        while (i < n && (Character.isLetterOrDigit(t.charAt(i)) || t.charAt(i) == '_' || t.charAt(i) == '$')) {
          i++;
        }
        String word = t.subSequence(s, i).toString();
        byte id;
        if (json5 && followedByColon(t, i)) {
          id = OTHER_PROPERTY_NAME;
        } else if ("true".equals(word) || "false".equals(word)) {
          id = BOOLEAN;
        } else if ("null".equals(word)) {
          id = NULL;
        } else if (json5 && ("Infinity".equals(word) || "NaN".equals(word))) {
          id = NUMBER;
        } else {
          id = OTHER;
        }
        sink.token(i - s, id, null, null);
      } else {
        byte id = c == '{' || c == '}' ? BRACE : c == '[' || c == ']' ? BRACKET : c == ':' ? COLON : c == ',' ? COMMA : OTHER;
        sink.token(1, id, null, null);
        i++;
      }
    }
    return new LexicalStateOverLong();
  }

  /**
   * @param t A line.
   * @param from Where to look.
   * @return <code>true</code> if the next character other than white space is a ':'.
   */
  private static boolean followedByColon(CharSequence t, int from) {
    int k = from;
    while (k < t.length() && Character.isWhitespace(t.charAt(k))) {
      k++;
    }
    return k < t.length() && t.charAt(k) == ':';
  }
}
