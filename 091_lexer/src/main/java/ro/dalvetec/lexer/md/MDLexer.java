package ro.dalvetec.lexer.md;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexicalState;
import ro.dalvetec.lexer.LexicalStateOverLong;

/**
 * Lexer for Markdown. Token kinds, as the Markdown editing actions name and read them
 * (exml.editor.db.MarkdownEditing.getElementName): 0 text, 1 to 6 heading of that level, 7 list
 * item marker ("- ", "* ", "+ ", "1. ", with a task box "[ ] "), 8 quote, 11 code span, 12 fenced
 * code block (13 JavaScript, 14 Java, 15 CSS, 16 Python), 18 XML comment, 19 XML tag, 22 link
 * text, 24 link URL (its parentheses apart), 26 horizontal rule, 27 bold, 28 italic, 29 strike,
 * 30 bold italic, 34 table row. The state after a fence line that opens a block is 1 while the
 * block lasts; the language of the block follows the fence.
 */
public class MDLexer extends AbstractLexer {

  /** The marker of a list item. */
  public static final byte LIST_MARKER = 7;
  /** A quote line. */
  public static final byte QUOTE = 8;
  /** A code span. */
  public static final byte CODE_SPAN = 11;
  /** A line of a fenced code block in another language or none. */
  public static final byte CODE = 12;
  /** A line of a JavaScript code block. */
  public static final byte CODE_JS = 13;
  /** A line of a Java code block. */
  public static final byte CODE_JAVA = 14;
  /** A line of a CSS code block. */
  public static final byte CODE_CSS = 15;
  /** A line of a Python code block. */
  public static final byte CODE_PY = 16;
  /** The link URL. */
  public static final byte LINK_URL = 24;

  /** The languages of fenced blocks, by their index + 1 in the state's high bits. */
  private static final String[] LANGS = {"js", "javascript", "xml", "java", "python", "py", "css"};

  /** The token kind of the lines of a block in each language of {@link #LANGS}. */
  private static final byte[] LANG_KINDS = {CODE_JS, CODE_JS, CODE, CODE_JAVA, CODE_PY, CODE_PY, CODE_CSS};

  @Override
  public String getName() {
    return "Markdown";
  }

  /**
   * The parentheses of a link URL stay apart from it.
   */
  @Override
  public boolean joins(byte id) {
    return id != LINK_URL;
  }

  @Override
  public LexicalState lex(CharSequence t, LexicalState start, TokenSink sink) {
    String line = t.toString();
    boolean inCode = start != null && start.getYYState() == 1;
    String lang = inCode ? langOf(start) : null;
    String trimmed = line.trim();
    int n = line.length();
    if (trimmed.startsWith("```") || trimmed.startsWith("~~~")) {
      String fenceLang = inCode ? lang : trimmed.substring(3).trim();
      if (n > 0) {
        sink.token(n, kindOf(fenceLang), null, null);
      }
      return inCode ? new LexicalStateOverLong() : codeState(fenceLang);
    }
    if (inCode) {
      if (n > 0) {
        sink.token(n, kindOf(lang), lang, null);
      }
      return start;
    }
    if (trimmed.startsWith("#")) {
      int level = 0;
      while (level < trimmed.length() && trimmed.charAt(level) == '#') {
        level++;
      }
      sink.token(n, (byte) Math.min(level, 6), null, null);
      return new LexicalStateOverLong();
    }
    if (trimmed.length() >= 3 && trimmed.replace(" ", "").matches("-{3,}|\\*{3,}|_{3,}")) {
      sink.token(n, (byte) 26, null, null);
      return new LexicalStateOverLong();
    }
    if (trimmed.startsWith(">")) {
      sink.token(n, QUOTE, null, null);
      return new LexicalStateOverLong();
    }
    if (trimmed.startsWith("|")) {
      sink.token(n, (byte) 34, null, null);
      return new LexicalStateOverLong();
    }
    int i = listMarkerEnd(line);
    if (i > 0) {
      sink.token(i, LIST_MARKER, null, null);
    }
    while (i < n) {
      int s = i;
      char c = line.charAt(i);
      if (c == '`') {
        int e = line.indexOf('`', i + 1);
        i = e < 0 ? n : e + 1;
        sink.token(i - s, CODE_SPAN, null, null);
      } else if (c == '*' || c == '_' || (c == '~' && line.startsWith("~~", i))) {
        int marks = 0;
        while (i < n && line.charAt(i) == c) {
          i++;
          marks++;
        }
        String closing = line.substring(s, i);
        int e = line.indexOf(closing, i);
        i = e < 0 ? i : e + closing.length();
        byte kind = c == '~' ? (byte) 29 : marks >= 3 ? (byte) 30 : marks == 2 ? (byte) 27 : (byte) 28;
        sink.token(i - s, e < 0 ? 0 : kind, null, null);
      } else if (c == '[') {
        int close = line.indexOf(']', i);
        i = close < 0 ? i + 1 : close + 1;
        sink.token(i - s, (byte) 22, null, null);
        if (close >= 0 && i < n && line.charAt(i) == '(') {
          int end = line.indexOf(')', i);
          if (end > i) {
            sink.token(1, LINK_URL, null, null);
            if (end > i + 1) {
              sink.token(end - i - 1, LINK_URL, null, null);
            }
            sink.token(1, LINK_URL, null, null);
            i = end + 1;
          }
        }
      } else if (c == '<') {
        boolean comment = line.startsWith("<!--", i);
        int e = comment ? line.indexOf("-->", i) : line.indexOf('>', i);
        i = e < 0 ? n : e + (comment ? 3 : 1);
        sink.token(i - s, comment ? (byte) 18 : (byte) 19, null, null);
      } else {
        i++;
        while (i < n && "`*_[<~".indexOf(line.charAt(i)) < 0) {
          i++;
        }
        sink.token(i - s, (byte) 0, null, null);
      }
    }
    return new LexicalStateOverLong();
  }

  /**
   * @param line A line.
   * @return Where the list item marker that opens the line ends (its indent, bullet or number, a
   *         task box and the space after them), or 0 when the line is no list item.
   */
  private static int listMarkerEnd(String line) {
    int n = line.length();
    int i = 0;
    while (i < n && (line.charAt(i) == ' ' || line.charAt(i) == '\t')) {
      i++;
    }
    int k = i;
    if (k < n && "-*+".indexOf(line.charAt(k)) >= 0) {
      k++;
    } else {
      while (k < n && Character.isDigit(line.charAt(k))) {
        k++;
      }
      if (k == i || k >= n || (line.charAt(k) != '.' && line.charAt(k) != ')')) {
        return 0;
      }
      k++;
    }
    if (k >= n || line.charAt(k) != ' ') {
      return 0;
    }
    k++;
    if (line.startsWith("[ ] ", k) || line.startsWith("[x] ", k) || line.startsWith("[X] ", k)) {
      k += 4;
    }
    return k;
  }

  /**
   * @param lang The language of a code block, or <code>null</code>.
   * @return The token kind of its lines.
   */
  private static byte kindOf(String lang) {
    for (int k = 0; k < LANGS.length; k++) {
      if (LANGS[k].equalsIgnoreCase(lang)) {
        return LANG_KINDS[k];
      }
    }
    return CODE;
  }

  private static LexicalState codeState(String lang) {
    long idx = 0;
    for (int k = 0; k < LANGS.length; k++) {
      if (LANGS[k].equalsIgnoreCase(lang)) {
        idx = k + 1;
      }
    }
    return new LexicalStateOverLong((idx << 32) | 1);
  }

  private static String langOf(LexicalState state) {
    long idx = ((LexicalStateOverLong) state).getValue() >> 32;
    return idx > 0 && idx <= LANGS.length ? LANGS[(int) idx - 1] : null;
  }
}
