package ro.dalvetec.syntaxhighlight.marker;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ro.dalvetec.lexer.LexicalState;
import ro.dalvetec.lexer.LexicalStateOverLong;

/**
 * Splits the lines of a document into tokens for syntax highlight. The marker keeps, for each
 * line, the lexical state at its end (the next line starts from it) and its tokens; lines are 0
 * based. Subclasses lex one line in {@link #markTokensImpl(LexicalState, CharSequence, int)}.
 */
public abstract class TokenMarker {

  /** The state at the end of each line. */
  private final List<LexicalState> states = new ArrayList<LexicalState>();
  /** The first level tokens of each line. */
  private final List<LineInfoTokens> firstLevel = new ArrayList<LineInfoTokens>();
  /** The second level tokens (embedded languages) of each line. */
  private final List<LineInfoTokens> secondLevel = new ArrayList<LineInfoTokens>();
  /** Tokens found while lexing a line. */
  private final List<TokenInfo> pending = new ArrayList<TokenInfo>();
  /** <code>true</code> when the last marked line ended in another state than before. */
  private boolean nextLineRequested;

  /** @return The name of the language, such as "XML". */
  public abstract String getName();

  /**
   * Lexes one line, reporting its tokens through {@link #addToken(int, byte, byte, String)}.
   *
   * @param start The state at the start of the line.
   * @param line The text of the line.
   * @param lineIndex The 0 based line.
   * @return The state at the end of the line.
   */
  protected abstract LexicalState markTokensImpl(LexicalState start, CharSequence line, int lineIndex);

  /**
   * Records a token of the line being lexed.
   *
   * @param length The length.
   * @param id The kind of token.
   * @param sId The kind in the embedded language, or -1.
   * @param sName The embedded language, or <code>null</code>.
   */
  protected void addToken(int length, byte id, byte sId, String sName) {
    if (length <= 0) {
      return;
    }
    TokenInfo ti = new TokenInfo();
    int offset = 0;
    if (!pending.isEmpty()) {
      TokenInfo last = pending.get(pending.size() - 1);
      offset = last.offsetInLine + last.length;
      if (last.id == id && last.sId == sId && sName == last.sTokenMarkerName && sId == -1 && joins(id)) {
        last.length += length;
        return;
      }
    }
    ti.offsetInLine = offset;
    ti.length = length;
    ti.id = id;
    ti.sId = sId;
    ti.sTokenMarkerName = sName;
    pending.add(ti);
  }

  /**
   * Marks the tokens of a line and remembers them.
   *
   * @param line The text of the line.
   * @param lineIndex The 0 based line.
   * @return The first token of the line; the list ends with a token of id 127.
   */
  public Token markTokens(CharSequence line, int lineIndex) {
    ensureLines(lineIndex + 1);
    LexicalState start = lineIndex > 0 ? states.get(lineIndex - 1) : null;
    pending.clear();
    LexicalState end = markTokensImpl(start, line, lineIndex);
    LexicalState old = states.get(lineIndex);
    nextLineRequested = old == null ? end != null && end.getYYState() != 0
        : end == null || old.getYYState() != end.getYYState() || !old.equals(end);
    states.set(lineIndex, end);

    TokenInfo[] all = pending.toArray(new TokenInfo[0]);
    // Both levels end, like the token list, with a token of id 127 at the line end.
    TokenInfo lineEnd = new TokenInfo();
    lineEnd.offsetInLine = line.length();
    lineEnd.length = 0;
    lineEnd.id = Token.END;
    lineEnd.sId = -1;
    TokenInfo[] withEnd = Arrays.copyOf(all, all.length + 1);
    withEnd[all.length] = lineEnd;
    LineInfoTokens second = new LineInfoTokens();
    second.setLineTokens(withEnd);
    secondLevel.set(lineIndex, second);
    List<TokenInfo> main = toFirstLevel(all, line);
    main.add(lineEnd);
    LineInfoTokens first = new LineInfoTokens();
    first.setLineTokens(main.toArray(new TokenInfo[0]));
    firstLevel.set(lineIndex, first);

    Token head = null;
    Token tail = null;
    for (TokenInfo ti : all) {
      Token t = new Token(ti.length, ti.sId != -1 ? ti.sId : ti.id);
      t.offsetInLine = ti.offsetInLine;
      if (head == null) {
        head = t;
      } else {
        tail.next = t;
      }
      tail = t;
    }
    Token endToken = new Token(0, Token.END);
    endToken.offsetInLine = line.length();
    if (head == null) {
      head = endToken;
    } else {
      tail.next = endToken;
    }
    pending.clear();
    return head;
  }

  /**
   * Builds the first level tokens of a line, the ones the outline reads: only the main language,
   * neighbours of the same kind merged.
   *
   * @param all The tokens of the line, those of embedded languages included.
   * @param line The text of the line.
   * @return New tokens, covering the line back to back.
   */
  protected List<TokenInfo> toFirstLevel(TokenInfo[] all, CharSequence line) {
    List<TokenInfo> main = new ArrayList<TokenInfo>();
    for (TokenInfo ti : all) {
      TokenInfo last = main.isEmpty() ? null : main.get(main.size() - 1);
      if (last != null && last.id == ti.id && joins(ti.id)) {
        last.length += ti.length;
      } else {
        main.add(mainCopy(ti));
      }
    }
    return main;
  }

  /**
   * @param id A kind of token.
   * @return <code>true</code> if neighbouring tokens of this kind make one token; the brackets of
   *         a language whose readers look at them one by one stay apart.
   */
  protected boolean joins(byte id) {
    return true;
  }

  /**
   * @param ti A token.
   * @return A copy of it, as a token of the main language.
   */
  protected static TokenInfo mainCopy(TokenInfo ti) {
    TokenInfo copy = new TokenInfo();
    copy.copyFrom(ti);
    copy.sId = -1;
    copy.sTokenMarkerName = null;
    return copy;
  }

  /**
   * Marks the tokens of a line like {@link #markTokens(CharSequence, int)}, for use from several
   * threads.
   *
   * @param line The text of the line.
   * @param lineIndex The 0 based line.
   * @return The main language tokens of the line, as {@link #getFirstLevelLineTokens(int)} gives
   * them from now on.
   */
  public synchronized LineInfoTokens markTokensSync(CharSequence line, int lineIndex) {
    markTokens(line, lineIndex);
    return firstLevel.get(lineIndex);
  }

  /** @return <code>true</code> when the last marked line changed the state the next one starts from. */
  public boolean isNextLineRequested() {
    return nextLineRequested;
  }

  private void ensureLines(int count) {
    while (states.size() < count) {
      states.add(null);
      firstLevel.add(new LineInfoTokens());
      secondLevel.add(new LineInfoTokens());
    }
  }

  /**
   * Adds empty lines.
   *
   * @param index The 0 based line before which they go.
   * @param lines How many.
   */
  public void insertLines(int index, int lines) {
    int at = Math.max(0, Math.min(index, states.size()));
    for (int i = 0; i < lines; i++) {
      states.add(at, null);
      firstLevel.add(at, new LineInfoTokens());
      secondLevel.add(at, new LineInfoTokens());
    }
  }

  /**
   * Removes lines.
   *
   * @param index The first 0 based line.
   * @param lines How many.
   */
  public void deleteLines(int index, int lines) {
    int at = Math.max(0, index);
    for (int i = 0; i < lines && at < states.size(); i++) {
      states.remove(at);
      firstLevel.remove(at);
      secondLevel.remove(at);
    }
  }

  /** @return The number of lines the marker knows. */
  public int getLineCount() {
    return states.size();
  }

  /** Forgets the states and tokens of every line, keeping the line count. */
  public void resetLineCache() {
    for (int i = 0; i < states.size(); i++) {
      states.set(i, null);
      firstLevel.set(i, new LineInfoTokens());
      secondLevel.set(i, new LineInfoTokens());
    }
  }

  /**
   * @param line A 0 based line.
   * @return The main language tokens of the line, as last marked.
   */
  public LineInfoTokens getFirstLevelLineTokens(int line) {
    return line >= 0 && line < firstLevel.size() ? firstLevel.get(line) : new LineInfoTokens();
  }

  /**
   * @param line A 0 based line.
   * @return The tokens of the line with those of the embedded languages, as last marked.
   */
  public LineInfoTokens getSecondLevelLineTokens(int line) {
    return line >= 0 && line < secondLevel.size() ? secondLevel.get(line) : new LineInfoTokens();
  }

  /**
   * @param line A 0 based line.
   * @return The state at the end of the line.
   */
  public LexicalState getPrimaryLexicalState(int line) {
    LexicalState s = line >= 0 && line < states.size() ? states.get(line) : null;
    return s != null ? s : new LexicalStateOverLong();
  }

  /**
   * Sets the state at the end of a line, which the next line starts from.
   *
   * @param line A 0 based line.
   * @param state The state.
   */
  public void setPrimaryLexicalState(int line, LexicalState state) {
    ensureLines(line + 1);
    states.set(line, state);
  }

  /** @return The names of the languages this marker highlights: its own name. */
  public String[] getAllLexerNames() {
    return new String[] {getName()};
  }
}
