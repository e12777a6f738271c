package ro.dalvetec.lexer.ant;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexicalState;
import ro.dalvetec.lexer.LexicalStateOverLong;

/**
 * Lexer for Ant property references in attribute values. Token kinds: 0 text, 3 property name,
 * 4 "${" or "}" delimiter, 7 reference name after "@{".
 */
public class AntPropertyLexer extends AbstractLexer {

  @Override
  public String getName() {
    return "Ant Property";
  }

  @Override
  public LexicalState lex(CharSequence t, LexicalState start, TokenSink sink) {
    int n = t.length();
    int i = 0;
    while (i < n) {
      int s = i;
      char c = t.charAt(i);
      if ((c == '$' || c == '@') && i + 1 < n && t.charAt(i + 1) == '{') {
        sink.token(2, (byte) 4, null, null);
        i += 2;
        int e = i;
        while (e < n && t.charAt(e) != '}') {
          e++;
        }
        if (e > i) {
          sink.token(e - i, c == '$' ? (byte) 3 : (byte) 7, null, null);
        }
        if (e < n) {
          sink.token(1, (byte) 4, null, null);
          e++;
        }
        i = e;
      } else {
        i++;
        while (i < n && !((t.charAt(i) == '$' || t.charAt(i) == '@') && i + 1 < n && t.charAt(i + 1) == '{')) {
          i++;
        }
        sink.token(i - s, (byte) 0, null, null);
      }
    }
    return new LexicalStateOverLong();
  }
}
