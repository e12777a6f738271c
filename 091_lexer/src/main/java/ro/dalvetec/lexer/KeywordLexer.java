package ro.dalvetec.lexer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * A lexer for programming and style languages described by their comments, quotes and keywords.
 * Token kinds: 0 text, 1 comment, 2 string, 3 keyword, 4 number, 5 operator, 6 identifier,
 * 14 variable ("$name"), 16 function name (an identifier before "(").
 */
public class KeywordLexer extends AbstractLexer {

  /** Text and white space. */
  public static final byte TEXT = 0;
  /** Comment. */
  public static final byte COMMENT = 1;
  /** Quoted string. */
  public static final byte STRING = 2;
  /** Keyword. */
  public static final byte KEYWORD = 3;
  /** Number. */
  public static final byte NUMBER = 4;
  /** Operator or punctuation. */
  public static final byte OPERATOR = 5;
  /** Identifier. */
  public static final byte IDENTIFIER = 6;
  /** Variable reference. */
  public static final byte VARIABLE = 14;
  /** Function name. */
  public static final byte FUNCTION = 16;

  /** The state inside a block comment. */
  private static final int IN_BLOCK_COMMENT = 1;

  private final String name;
  private final String lineComment;
  private final String blockStart;
  private final String blockEnd;
  private final String quotes;
  private final String identifierChars;
  private final Set<String> keywords;

  /**
   * @param name The language name.
   * @param lineComment What starts a comment to the end of the line, or <code>null</code>.
   * @param blockStart What starts a block comment, or <code>null</code>.
   * @param blockEnd What ends a block comment.
   * @param quotes The characters that quote strings.
   * @param identifierChars Characters other than letters and digits allowed in identifiers.
   * @param keywords The keywords.
   */
  protected KeywordLexer(String name, String lineComment, String blockStart, String blockEnd,
      String quotes, String identifierChars, String... keywords) {
    this.name = name;
    this.lineComment = lineComment;
    this.blockStart = blockStart;
    this.blockEnd = blockEnd;
    this.quotes = quotes;
    this.identifierChars = identifierChars;
    this.keywords = new HashSet<String>(Arrays.asList(keywords));
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public LexicalState lex(CharSequence t, LexicalState start, TokenSink sink) {
    int n = t.length();
    int i = 0;
    if (start != null && start.getYYState() == IN_BLOCK_COMMENT) {
      int e = indexOf(t, blockEnd, 0);
      if (e < 0) {
        sink.token(n, COMMENT, null, null);
        return new LexicalStateOverLong(IN_BLOCK_COMMENT);
      }
      i = e + blockEnd.length();
      sink.token(i, COMMENT, null, null);
    }
    while (i < n) {
      int s = i;
      char c = t.charAt(i);
      if (lineComment != null && at(t, i, lineComment)) {
        sink.token(n - i, COMMENT, null, null);
        i = n;
      } else if (blockStart != null && at(t, i, blockStart)) {
        int e = indexOf(t, blockEnd, i + blockStart.length());
        if (e < 0) {
          sink.token(n - i, COMMENT, null, null);
          return new LexicalStateOverLong(IN_BLOCK_COMMENT);
        }
        i = e + blockEnd.length();
        sink.token(i - s, COMMENT, null, null);
      } else if (quotes.indexOf(c) >= 0) {
        i++;
        while (i < n && t.charAt(i) != c) {
          i += t.charAt(i) == '\\' && name.indexOf("XPATH") < 0 ? 2 : 1;
        }
        i = Math.min(n, i + 1);
        sink.token(i - s, STRING, null, null);
      } else if (Character.isDigit(c)) {
        while (i < n && (Character.isLetterOrDigit(t.charAt(i)) || t.charAt(i) == '.')) {
          i++;
        }
        sink.token(i - s, NUMBER, null, null);
      } else if (c == '$' && i + 1 < n && isIdentifierChar(t.charAt(i + 1))) {
        i++;
        while (i < n && isIdentifierChar(t.charAt(i))) {
          i++;
        }
        sink.token(i - s, VARIABLE, null, null);
      } else if (isIdentifierChar(c)) {
        while (i < n && isIdentifierChar(t.charAt(i))) {
          i++;
        }
        String word = t.subSequence(s, i).toString();
        int k = i;
        while (k < n && t.charAt(k) == ' ') {
          k++;
        }
        byte id = keywords.contains(word) ? KEYWORD : k < n && t.charAt(k) == '(' ? FUNCTION : IDENTIFIER;
        sink.token(i - s, id, null, null);
      } else if (Character.isWhitespace(c)) {
        while (i < n && Character.isWhitespace(t.charAt(i))) {
          i++;
        }
        sink.token(i - s, TEXT, null, null);
      } else {
        sink.token(1, OPERATOR, null, null);
        i++;
      }
    }
    return new LexicalStateOverLong();
  }

  private boolean isIdentifierChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || identifierChars.indexOf(c) >= 0;
  }

  private static boolean at(CharSequence t, int i, String s) {
    return i + s.length() <= t.length() && t.subSequence(i, i + s.length()).toString().equals(s);
  }

  private static int indexOf(CharSequence t, String s, int from) {
    return t.toString().indexOf(s, from);
  }
}
