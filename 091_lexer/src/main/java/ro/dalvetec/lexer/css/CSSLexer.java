package ro.dalvetec.lexer.css;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexicalState;
import ro.dalvetec.lexer.LexicalStateOverLong;

/**
 * Lexer for CSS. Token kinds, as the CSS outline (exml.editor.cssoutline.CssOutlineModel) and the
 * CSS inspector read them: 0 white space and the universal selector '*', 1 comment, 2 string in a
 * selector or rule, 5 property name, 6 selector name, 7 property value, 8 at-rule ("@media"),
 * 9 ':' and ';', 14 class selector (".note"), 15 id selector ("#main"), 18 '{' or '}', 21 the ','
 * between selectors, 23 '[' or ']', 24 other punctuation.
 * <p>
 * Inside the braces of a rule the names before ':' are properties and what follows them up to ';'
 * is their value; the braces of grouping at-rules (such as @media) hold rules again.
 */
public class CSSLexer extends AbstractLexer {

  /** White space and the universal selector. */
  public static final byte TEXT = 0;
  /** Comment. */
  public static final byte COMMENT = 1;
  /** String. */
  public static final byte STRING = 2;
  /** Property name. */
  public static final byte PROPERTY = 5;
  /** Selector name. */
  public static final byte SELECTOR = 6;
  /** Property value. */
  public static final byte VALUE = 7;
  /** At-rule. */
  public static final byte AT_RULE = 8;
  /** ':' or ';'. */
  public static final byte SEPARATOR = 9;
  /** Class selector. */
  public static final byte CLASS = 14;
  /** Id selector. */
  public static final byte ID = 15;
  /** Brace. */
  public static final byte BRACE = 18;
  /** The ',' between selectors. */
  public static final byte SELECTOR_SEPARATOR = 21;
  /** Attribute selector bracket. */
  public static final byte BRACKET = 23;
  /** Other punctuation. */
  public static final byte PUNCTUATION = 24;

  /** State flag: inside a comment. */
  private static final int IN_COMMENT = 1;
  /** State flag: in a property value. */
  private static final int IN_VALUE = 2;
  /** State flag: after an at-rule whose block holds rules. */
  private static final int GROUPING_AT_RULE = 4;
  /** State flag: after an at-rule, before its block or ';'. */
  private static final int IN_AT_RULE = 8;
  /**
   * The bits of the depth in the blocks word; the kinds of the open blocks (1 for declarations)
   * stand above them.
   */
  private static final int DEPTH_BITS = 5;

  @Override
  public String getName() {
    return "CSS";
  }

  /**
   * Braces, brackets, separators stay one token each: the outline reads them one by one.
   */
  @Override
  public boolean joins(byte id) {
    return id != BRACE && id != BRACKET && id != SEPARATOR && id != SELECTOR_SEPARATOR;
  }

  @Override
  public LexicalState lex(CharSequence t, LexicalState start, TokenSink sink) {
    int flags = start == null ? 0 : start.getYYState();
    long blocks = start instanceof LexicalStateOverLong ? ((LexicalStateOverLong) start).getValue() >>> 32 : 0;
    int n = t.length();
    int i = 0;
    if ((flags & IN_COMMENT) != 0) {
      int e = t.toString().indexOf("*/");
      if (e < 0) {
        sink.token(n, COMMENT, null, null);
        return state(flags, blocks);
      }
      i = e + 2;
      flags &= ~IN_COMMENT;
      sink.token(i, COMMENT, null, null);
    }
    while (i < n) {
      int s = i;
      char c = t.charAt(i);
      int depth = (int) (blocks & ((1 << DEPTH_BITS) - 1));
      boolean declarations = depth > 0 && ((blocks >> (DEPTH_BITS + depth - 1)) & 1) == 1;
      byte id;
      if (c == '/' && i + 1 < n && t.charAt(i + 1) == '*') {
        int e = t.toString().indexOf("*/", i + 2);
        if (e < 0) {
          sink.token(n - i, COMMENT, null, null);
          return state(flags | IN_COMMENT, blocks);
        }
        i = e + 2;
        id = COMMENT;
      } else if (Character.isWhitespace(c)) {
        while (i < n && Character.isWhitespace(t.charAt(i))) {
          i++;
        }
        id = TEXT;
      } else if (c == '"' || c == '\'') {
        i++;
        while (i < n && t.charAt(i) != c) {
          i += t.charAt(i) == '\\' ? 2 : 1;
        }
        i = Math.min(n, i + 1);
        id = (flags & IN_VALUE) != 0 ? VALUE : STRING;
      } else if (c == '{') {
        i++;
        boolean rules = (flags & GROUPING_AT_RULE) != 0;
        flags &= ~(GROUPING_AT_RULE | IN_AT_RULE | IN_VALUE);
        if (depth < 32 - DEPTH_BITS) {
          long kinds = blocks >> DEPTH_BITS;
          kinds = rules ? kinds & ~(1L << depth) : kinds | (1L << depth);
          blocks = (kinds << DEPTH_BITS) | (depth + 1);
        }
        id = BRACE;
      } else if (c == '}') {
        i++;
        flags &= ~(IN_VALUE | IN_AT_RULE | GROUPING_AT_RULE);
        if (depth > 0) {
          blocks = (blocks & ~((1L << DEPTH_BITS) - 1)) | (depth - 1);
        }
        id = BRACE;
      } else if (c == ';') {
        i++;
        flags &= ~(IN_VALUE | IN_AT_RULE | GROUPING_AT_RULE);
        id = SEPARATOR;
      } else if (c == '@' && i + 1 < n && isNameChar(t.charAt(i + 1))) {
        i = nameEnd(t, i + 1);
        String name = t.subSequence(s + 1, i).toString().toLowerCase();
        flags |= IN_AT_RULE;
        if ("media".equals(name) || "supports".equals(name) || "document".equals(name) || "-moz-document".equals(name)
            || "layer".equals(name) || "container".equals(name) || "scope".equals(name)) {
          flags |= GROUPING_AT_RULE;
        }
        id = AT_RULE;
      } else if ((flags & IN_AT_RULE) != 0) {
        i = isNameChar(c) ? nameEnd(t, i) : i + 1;
        id = c == ':' ? SEPARATOR : isNameChar(c) ? SELECTOR : PUNCTUATION;
      } else if (declarations) {
        if ((flags & IN_VALUE) != 0) {
          i = isNameChar(c) || c == '#' || c == '!' ? nameEnd(t, i + 1) : i + 1;
          id = VALUE;
        } else if (c == ':') {
          i++;
          flags |= IN_VALUE;
          id = SEPARATOR;
        } else {
          i = isNameChar(c) ? nameEnd(t, i) : i + 1;
          id = isNameChar(c) ? PROPERTY : PUNCTUATION;
        }
      } else if (c == ':') {
        i++;
        id = SEPARATOR;
      } else if (c == ',') {
        i++;
        id = SELECTOR_SEPARATOR;
      } else if (c == '[' || c == ']') {
        i++;
        id = BRACKET;
      } else if (c == '*') {
        i++;
        id = TEXT;
      } else if ((c == '.' || c == '#') && i + 1 < n && isNameChar(t.charAt(i + 1))) {
        i = nameEnd(t, i + 1);
        id = c == '.' ? CLASS : ID;
      } else if (isNameChar(c)) {
        i = nameEnd(t, i);
        id = SELECTOR;
      } else {
        i++;
        id = PUNCTUATION;
      }
      sink.token(i - s, id, null, null);
    }
    return state(flags, blocks);
  }

  /**
   * @param flags The state flags.
   * @param blocks The depth and the kinds of the open blocks.
   * @return The state: the flags in the low half, the blocks in the high one.
   */
  private static LexicalState state(int flags, long blocks) {
    return new LexicalStateOverLong((blocks << 32) | flags);
  }

  /**
   * @param c A character.
   * @return <code>true</code> if it can stand in a CSS name.
   */
  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '-' || c == '_' || c == '\\';
  }

  /**
   * @param t A line.
   * @param from Where to look.
   * @return Where the name (or value word) that goes on at <code>from</code> ends.
   */
  private static int nameEnd(CharSequence t, int from) {
    int i = from;
    while (i < t.length() && (isNameChar(t.charAt(i)) || t.charAt(i) == '.' || t.charAt(i) == '%')) {
      i++;
    }
    return i;
  }
}
