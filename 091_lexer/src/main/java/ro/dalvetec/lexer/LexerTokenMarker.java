package ro.dalvetec.lexer;

import java.util.List;

import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

import ro.dalvetec.lexer.activation.ActivationRule;
import ro.dalvetec.syntaxhighlight.marker.TokenMarker;

/**
 * A token marker that lexes with a main lexer and hands the tokens that activation rules select
 * to embedded language lexers (paired with the rules by index).
 */
public class LexerTokenMarker extends TokenMarker {

  /** When <code>true</code>, embedded languages are not lexed. */
  private static volatile boolean nestedDisabled;

  /** The main lexer. */
  private final AbstractLexer main;
  /** The embedded language lexers. */
  private final AbstractLexer[] others;
  /** The rules that activate the embedded lexers. */
  private final ActivationRule[] rules;

  /**
   * @param main The main lexer.
   */
  public LexerTokenMarker(AbstractLexer main) {
    this(main, new AbstractLexer[0], new ActivationRule[0]);
  }

  /**
   * @param main The main lexer.
   * @param others The embedded language lexers.
   * @param rules The rules that activate them, by index.
   */
  public LexerTokenMarker(AbstractLexer main, AbstractLexer[] others, ActivationRule[] rules) {
    this.main = main;
    this.others = others;
    this.rules = rules;
  }

  /**
   * @param disable <code>true</code> to lex only the main language in the markers created after.
   */
  public static void disableNestedSyntaxHighlight(boolean disable) {
    nestedDisabled = disable;
  }

  @Override
  public String getName() {
    return main.getName();
  }

  @Override
  public String[] getAllLexerNames() {
    String[] names = new String[others.length + 1];
    names[0] = main.getName();
    for (int i = 0; i < others.length; i++) {
      names[i + 1] = others[i].getName();
    }
    return names;
  }

  @Override
  protected LexicalState markTokensImpl(LexicalState start, CharSequence line, int lineIndex) {
    int[] pos = new int[1];
    return main.lex(line, start, (length, id, element, attribute) -> {
      int at = pos[0];
      pos[0] += length;
      if (!nestedDisabled) {
        for (int i = 0; i < rules.length && i < others.length; i++) {
          CharSequence text = line.subSequence(at, at + length);
          if (rules[i].isActive(id, element, attribute, text)) {
            AbstractLexer other = others[i];
            other.lex(text, null,
                (l, sid, e, a) -> addToken(l, id, sid, other.getName()));
            return;
          }
        }
      }
      addToken(length, id, (byte) -1, null);
    });
  }

  /**
   * The main lexer tells which of its tokens stay apart.
   */
  @Override
  protected boolean joins(byte id) {
    return main.joins(id);
  }

  /**
   * The main lexer shapes the first level tokens when it knows the structure of its language.
   */
  @Override
  protected List<TokenInfo> toFirstLevel(TokenInfo[] all, CharSequence line) {
    List<TokenInfo> shaped = main.toFirstLevel(all, line);
    return shaped != null ? shaped : super.toFirstLevel(all, line);
  }
}
