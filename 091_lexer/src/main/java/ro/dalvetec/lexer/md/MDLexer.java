package ro.dalvetec.lexer.md;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexicalState;
import ro.dalvetec.lexer.LexicalStateOverLong;

/**
 * Lexer for Markdown. Token kinds: 0 text, 1 heading, 2 emphasis, 3 inline code, 4 link,
 * 5 list marker, 6 quote, 7 fenced code block (its lines and fences). The state after a fence
 * line that opens a block is 1 while the block lasts; the language of the block follows the fence.
 */
public class MDLexer extends AbstractLexer {

  @Override
  public String getName() {
    return "Markdown";
  }

  @Override
  public LexicalState lex(CharSequence t, LexicalState start, TokenSink sink) {
    String line = t.toString();
    boolean inCode = start != null && start.getYYState() == 1;
    String lang = inCode ? langOf(start) : null;
    String trimmed = line.trim();
    if (trimmed.startsWith("```") || trimmed.startsWith("~~~")) {
      if (line.length() > 0) {
        sink.token(line.length(), (byte) 7, null, null);
      }
      return inCode ? new LexicalStateOverLong() : codeState(trimmed.substring(3).trim());
    }
    if (inCode) {
      if (line.length() > 0) {
        sink.token(line.length(), (byte) 7, lang, null);
      }
      return start;
    }
    int n = line.length();
    if (trimmed.startsWith("#")) {
      sink.token(n, (byte) 1, null, null);
      return new LexicalStateOverLong();
    }
    int i = 0;
    while (i < n) {
      int s = i;
      char c = line.charAt(i);
      if (c == '`') {
        int e = line.indexOf('`', i + 1);
        i = e < 0 ? n : e + 1;
        sink.token(i - s, (byte) 3, null, null);
      } else if (c == '*' || c == '_') {
        while (i < n && line.charAt(i) == c) {
          i++;
        }
        int e = line.indexOf(c, i);
        i = e < 0 ? i : e;
        while (i < n && line.charAt(i) == c) {
          i++;
        }
        sink.token(i - s, (byte) 2, null, null);
      } else if (c == '[') {
        int e = line.indexOf(')', i);
        i = e < 0 ? i + 1 : e + 1;
        sink.token(i - s, (byte) 4, null, null);
      } else if (s == 0 && c == '>') {
        sink.token(n, (byte) 6, null, null);
        i = n;
      } else {
        i++;
        while (i < n && "`*_[".indexOf(line.charAt(i)) < 0) {
          i++;
        }
        sink.token(i - s, (byte) 0, null, null);
      }
    }
    return new LexicalStateOverLong();
  }

  /** The languages of fenced blocks, by their index + 1 in the state's high bits. */
  private static final String[] LANGS = {"js", "javascript", "xml", "java", "python", "py", "css"};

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
