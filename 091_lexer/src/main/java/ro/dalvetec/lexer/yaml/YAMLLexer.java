package ro.dalvetec.lexer.yaml;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexicalState;
import ro.dalvetec.lexer.LexicalStateOverLong;

/**
 * Lexer for YAML. Token kinds, as the YAML outline (outline.tokens.TokenFactory) reads them: 0 white
 * space, 1 comment, 2 document marker, directive, anchor, alias or tag, 3 key with its ':',
 * 4 double quoted scalar, 5 single quoted scalar, 6 plain scalar or block scalar text, 9 a ':'
 * after a complex key, 11 ',', 17 '?', 18 '{' or '}', 19 '-' of a sequence entry, 23 '[' or ']'.
 */
public class YAMLLexer extends AbstractLexer {

  /** White space. */
  public static final byte WHITESPACE = 0;
  /** Comment. */
  public static final byte COMMENT = 1;
  /** Document marker, directive, anchor, alias or tag. */
  public static final byte MARK = 2;
  /** A key with its ':'. */
  public static final byte KEY = 3;
  /** Scalar in double quotes. */
  public static final byte DOUBLE_QUOTED = 4;
  /** Scalar in single quotes. */
  public static final byte SINGLE_QUOTED = 5;
  /** Plain scalar, or a line of a block scalar. */
  public static final byte PLAIN = 6;
  /** A ':' standing alone. */
  public static final byte COLON = 9;
  /** A ',' between flow entries. */
  public static final byte COMMA = 11;
  /** The '?' of a complex key. */
  public static final byte COMPLEX_KEY = 17;
  /** A flow mapping brace. */
  public static final byte BRACE = 18;
  /** The '-' of a block sequence entry. */
  public static final byte DASH = 19;
  /** A flow sequence bracket. */
  public static final byte BRACKET = 23;

  /** States at or above this one are inside a block scalar: the state less it is its indent. */
  private static final int IN_BLOCK_SCALAR = 1000;

  @Override
  public String getName() {
    return "YAML";
  }

  /**
   * Only white space and comments join: the outline reads the other tokens one by one.
   */
  @Override
  public boolean joins(byte id) {
    return id == WHITESPACE || id == COMMENT;
  }

  @Override
  public LexicalState lex(CharSequence t, LexicalState start, TokenSink sink) {
    int n = t.length();
    int indent = 0;
    while (indent < n && t.charAt(indent) == ' ') {
      indent++;
    }
    if (start != null && start.getYYState() >= IN_BLOCK_SCALAR) {
      int parentIndent = start.getYYState() - IN_BLOCK_SCALAR;
      if (indent == n || indent > parentIndent) {
        // A line of the block scalar, blank lines included.
        if (indent > 0) {
          sink.token(indent, WHITESPACE, null, null);
        }
        if (indent < n) {
          sink.token(n - indent, PLAIN, null, null);
        }
        return start;
      }
    }
    int flow = 0;
    int i = 0;
    boolean blockScalar = false;
    while (i < n) {
      int s = i;
      char c = t.charAt(i);
      if (c == ' ' || c == '\t' || c == '\r' || c == '\n') {
        while (i < n && Character.isWhitespace(t.charAt(i))) {
          i++;
        }
        sink.token(i - s, WHITESPACE, null, null);
      } else if (c == '#') {
        sink.token(n - i, COMMENT, null, null);
        i = n;
      } else if (i == 0 && (startsWith(t, "---") || startsWith(t, "...") || c == '%')) {
        i = c == '%' ? n : 3;
        sink.token(i, MARK, null, null);
      } else if (c == '&' || c == '*' || c == '!') {
        while (i < n && !Character.isWhitespace(t.charAt(i)) && ",[]{}".indexOf(t.charAt(i)) < 0) {
          i++;
        }
        sink.token(i - s, MARK, null, null);
      } else if ((c == '-' || c == '?' || c == ':') && isIndicator(t, i)) {
        sink.token(1, c == '-' ? DASH : c == '?' ? COMPLEX_KEY : COLON, null, null);
        i++;
      } else if (c == '{' || c == '}' || c == '[' || c == ']' || c == ',') {
        flow += c == '{' || c == '[' ? 1 : c == ',' ? 0 : -1;
        sink.token(1, c == ',' ? COMMA : c == '{' || c == '}' ? BRACE : BRACKET, null, null);
        i++;
      } else if ((c == '|' || c == '>') && flow == 0) {
        blockScalar = true;
        while (i < n && !Character.isWhitespace(t.charAt(i))) {
          i++;
        }
        sink.token(i - s, PLAIN, null, null);
      } else {
        byte id;
        if (c == '"' || c == '\'') {
          i++;
          while (i < n && t.charAt(i) != c) {
            i += c == '"' && t.charAt(i) == '\\' ? 2 : 1;
          }
          i = Math.min(n, i + 1);
          id = c == '"' ? DOUBLE_QUOTED : SINGLE_QUOTED;
        } else {
          // A plain scalar runs to a ': ', a ' #', the line end or, in a flow, a flow indicator.
          while (i < n && !(t.charAt(i) == ':' && isIndicator(t, i))
              && !(t.charAt(i) == '#' && Character.isWhitespace(t.charAt(i - 1)))
              && !(flow > 0 && ",[]{}".indexOf(t.charAt(i)) >= 0)) {
            i++;
          }
          while (i > s + 1 && Character.isWhitespace(t.charAt(i - 1))) {
            i--;
          }
          id = PLAIN;
        }
        if (i < n && t.charAt(i) == ':' && isIndicator(t, i)) {
          i++;
          id = KEY;
        }
        sink.token(i - s, id, null, null);
      }
    }
    return new LexicalStateOverLong(blockScalar ? IN_BLOCK_SCALAR + indent : 0);
  }

  /**
   * @param t A line.
   * @param i The index of a '-', '?' or ':'.
   * @return <code>true</code> if white space, a flow indicator or the line end follows it.
   */
  private static boolean isIndicator(CharSequence t, int i) {
    return i + 1 >= t.length() || Character.isWhitespace(t.charAt(i + 1))
        || (t.charAt(i) == ':' && ",[]{}".indexOf(t.charAt(i + 1)) >= 0);
  }

  /**
   * @param t A line.
   * @param prefix A prefix.
   * @return <code>true</code> if the line starts with the prefix, followed by white space or the end.
   */
  private static boolean startsWith(CharSequence t, String prefix) {
    return t.length() >= prefix.length() && t.subSequence(0, prefix.length()).toString().equals(prefix)
        && (t.length() == prefix.length() || Character.isWhitespace(t.charAt(prefix.length())));
  }
}
