package ro.dalvetec.exml.editor.xquery.prettyprint.parser;

import java.io.IOException;
import java.io.Reader;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import ro.dalvetec.exml.editor.xquery.prettyprint.base.PrettyPrinterOptions;
import ro.dalvetec.exml.editor.xquery.prettyprint.base.XQueryPrettyPrintException;
import ro.dalvetec.exml.editor.xquery.prettyprint.base.XQueryPrettyPrinterOutputHandler;
import ro.dalvetec.exml.editor.xquery.tokens.XQueryTokenConstants;

/**
 * Pretty prints an XQuery: each line is indented by the nesting of the braces, parentheses,
 * brackets and direct element constructors open at its start. Strings, comments, pragmas, XML
 * comments, CDATA sections and processing instructions are kept as they are, with the lines that
 * begin inside them. An unbalanced bracket or constructor, or an unterminated string or comment,
 * is reported with its place.
 */
public class XQueryPrettyPrinter {

  /**
   * The keywords after which a <code>&lt;</code> starts a direct element constructor.
   */
  private static final Set<String> CONSTRUCTOR_KEYWORDS = new HashSet<>(Arrays.asList(
      "return", "then", "else", "satisfies", "in", "and", "or", "to", "union", "except",
      "intersect", "default", "case"));

  /**
   * A start tag, its attributes being read.
   */
  private static final char START_TAG = 't';

  /**
   * The content of a direct element constructor.
   */
  private static final char ELEMENT = 'e';

  /**
   * Gets the lines.
   */
  private XQueryPrettyPrinterOutputHandler outputHandler;

  /**
   * The open constructs: their kind, line, column and, for a start tag, its number of attributes.
   */
  private Deque<int[]> open;

  /**
   * The query.
   */
  private String text;

  /**
   * The current offset in the query.
   */
  private int pos;

  /**
   * The current line (1 based) and the offset where it begins.
   */
  private int line;

  /**
   * The offset where the current line begins.
   */
  private int lineOffset;

  /**
   * The content of the output line.
   */
  private StringBuilder current;

  /**
   * The indent level of the output line; -1 when the line is kept as it is.
   */
  private int currentLevel;

  /**
   * The number of output lines.
   */
  private int lineCount;

  /**
   * The quote of the string being read, 0 outside strings.
   */
  private char stringQuote;

  /**
   * The nesting of the comment being read, 0 outside comments.
   */
  private int commentDepth;

  /**
   * The end of the construct that is copied as it is (XML comment, CDATA, processing
   * instruction, pragma), <code>null</code> outside one.
   */
  private String verbatimEnd;

  /**
   * The last character of the expression that is not a space, 0 at the start.
   */
  private char lastSignificant;

  /**
   * The name or keyword that ends at the last significant character.
   */
  private StringBuilder lastWord = new StringBuilder();

  /**
   * The options of the run.
   */
  private PrettyPrinterOptions options;

  /**
   * @param outputHandler Gets the lines of the pretty printed query.
   */
  public void setOutputHandler(XQueryPrettyPrinterOutputHandler outputHandler) {
    this.outputHandler = outputHandler;
  }

  /**
   * Pretty prints a query to the output handler.
   *
   * @param source The query.
   * @param options The options.
   * @throws XQueryPrettyPrintException When the query cannot be read or its brackets, constructors,
   * strings or comments are not balanced.
   */
  public void prettyPrint(Reader source, PrettyPrinterOptions options) {
    this.options = options;
    text = read(source).replace("\r\n", "\n").replace('\r', '\n');
    open = new ArrayDeque<>();
    line = 1;
    lineOffset = 0;
    lineCount = 0;
    stringQuote = 0;
    commentDepth = 0;
    verbatimEnd = null;
    lastSignificant = 0;
    lastWord.setLength(0);
    current = new StringBuilder();
    pos = -1;
    startLine();
    for (pos++; pos < text.length(); pos++) {
      char c = text.charAt(pos);
      if (c == '\n') {
        endLine();
        line++;
        lineOffset = pos + 1;
        startLine();
      } else {
        read(c);
      }
    }
    endLine();
    // The tokens are named as the XQuery grammar's token table shows them.
    if (stringQuote != 0) {
      throw error("Unterminated " + XQueryTokenConstants.tokenNames[XQueryTokenConstants.STRING_LITERAL] + ".");
    }
    if (commentDepth > 0) {
      throw error("Missing " + XQueryTokenConstants.tokenNames[XQueryTokenConstants.COMMENT_CLOSE]
          + " to close " + XQueryTokenConstants.tokenNames[XQueryTokenConstants.COMMENT_OPEN] + ".");
    }
    if (verbatimEnd != null) {
      throw error("Missing '" + verbatimEnd + "'.");
    }
    if (!open.isEmpty()) {
      int[] first = open.peek();
      String what = first[0] == START_TAG ? "start tag" : first[0] == ELEMENT ? "element constructor"
          : first[0] == '"' || first[0] == '\'' ? "attribute value" : "'" + (char) first[0] + "'";
      throw new XQueryPrettyPrintException("Unclosed " + what + ".", first[1], first[2], 1);
    }
  }

  /**
   * Reads one character, not a line break, in the current state.
   *
   * @param c The character.
   */
  private void read(char c) {
    if (verbatimEnd != null) {
      if (text.startsWith(verbatimEnd, pos)) {
        append(verbatimEnd);
        pos += verbatimEnd.length() - 1;
        verbatimEnd = null;
      } else {
        current.append(c);
      }
    } else if (commentDepth > 0) {
      if (text.startsWith("(:", pos)) {
        commentDepth++;
        append("(:");
        pos++;
      } else if (text.startsWith(":)", pos)) {
        commentDepth--;
        append(":)");
        pos++;
      } else {
        current.append(c);
      }
    } else if (stringQuote != 0) {
      current.append(c);
      if (c == stringQuote) {
        if (next() == stringQuote) {
          current.append(c);
          pos++;
        } else {
          stringQuote = 0;
        }
      }
    } else {
      int top = open.isEmpty() ? 0 : open.peek()[0];
      if (top == '"' || top == '\'') {
        readAttributeValue(c, (char) top);
      } else if (top == START_TAG) {
        readStartTag(c);
      } else if (top == ELEMENT) {
        readElementContent(c);
      } else {
        readExpression(c);
      }
    }
  }

  /**
   * Reads a character of an expression.
   *
   * @param c The character.
   */
  private void readExpression(char c) {
    if (Character.isWhitespace(c)) {
      current.append(c);
      return;
    }
    if (text.startsWith("(:", pos)) {
      commentDepth = 1;
      append("(:");
      pos++;
      return;
    }
    if (text.startsWith("(#", pos)) {
      verbatimEnd = "#)";
      append("(#");
      pos++;
      return;
    }
    if (c == '"' || c == '\'') {
      stringQuote = c;
    } else if (c == '{' || c == '(' || c == '[') {
      push(c);
    } else if (c == '}' || c == ')' || c == ']') {
      close(c);
    } else if (c == '<' && startsConstructor()) {
      readMarkupStart();
      significant('>');
      return;
    }
    current.append(c);
    significant(c);
  }

  /**
   * Reads a character of a start tag.
   *
   * @param c The character.
   */
  private void readStartTag(char c) {
    if (c == '>') {
      open.pop();
      push(ELEMENT);
      current.append(c);
    } else if (text.startsWith("/>", pos)) {
      open.pop();
      append("/>");
      pos++;
    } else if (c == '"' || c == '\'') {
      push(c);
      current.append(c);
    } else if (Character.isWhitespace(c) && options.isBreakLineBeforeAttributeName()) {
      int end = pos;
      while (end < text.length() && text.charAt(end) != '\n' && Character.isWhitespace(text.charAt(end))) {
        end++;
      }
      if (end < text.length() && isNameStart(text.charAt(end)) && open.peek()[3] > 0
          && current.toString().trim().length() > 0) {
        // An attribute after the first goes on its own line, one level in.
        endLine();
        currentLevel = open.size();
        pos = end - 1;
      } else {
        current.append(c);
      }
    } else {
      current.append(c);
    }
  }

  /**
   * Reads a character of an attribute value of a start tag.
   *
   * @param c The character.
   * @param quote The quote of the value.
   */
  private void readAttributeValue(char c, char quote) {
    if (c == quote) {
      current.append(c);
      if (next() == quote) {
        current.append(c);
        pos++;
      } else {
        open.pop();
        // One more attribute of the start tag.
        open.peek()[3]++;
      }
    } else if ((c == '{' || c == '}') && next() == c) {
      current.append(c).append(c);
      pos++;
    } else if (c == '{') {
      push(c);
      current.append(c);
      lastSignificant = '{';
      lastWord.setLength(0);
    } else {
      current.append(c);
    }
  }

  /**
   * Reads a character of the content of a direct element constructor.
   *
   * @param c The character.
   */
  private void readElementContent(char c) {
    if (text.startsWith("</", pos)) {
      int end = text.indexOf('>', pos);
      if (end == -1) {
        throw error("Unterminated end tag.");
      }
      open.pop();
      append(text.substring(pos, end + 1));
      pos = end;
    } else if (c == '<') {
      readMarkupStart();
    } else if ((c == '{' || c == '}') && next() == c) {
      current.append(c).append(c);
      pos++;
    } else if (c == '{') {
      push(c);
      current.append(c);
      lastSignificant = '{';
      lastWord.setLength(0);
    } else if (c == '}') {
      throw error("Unmatched '}'.");
    } else {
      current.append(c);
    }
  }

  /**
   * Reads the <code>&lt;</code> that starts a direct constructor: an XML comment, a CDATA section,
   * a processing instruction or a start tag.
   */
  private void readMarkupStart() {
    if (text.startsWith("<!--", pos)) {
      verbatimEnd = "-->";
    } else if (text.startsWith("<![CDATA[", pos)) {
      verbatimEnd = "]]>";
    } else if (text.startsWith("<?", pos)) {
      verbatimEnd = "?>";
    } else {
      push(START_TAG);
    }
    current.append('<');
  }

  /**
   * @return <code>true</code> when the <code>&lt;</code> at the current offset of an expression
   * starts a direct constructor, not a comparison.
   */
  private boolean startsConstructor() {
    char n = next();
    boolean markup = isNameStart(n) || n == '!' || n == '?';
    if (!markup) {
      return false;
    }
    if (lastSignificant == 0 || "([{,;=:>".indexOf(lastSignificant) != -1) {
      return true;
    }
    return lastWord.length() > 0 && CONSTRUCTOR_KEYWORDS.contains(lastWord.toString());
  }

  /**
   * Keeps the last significant character of an expression and the name it ends.
   *
   * @param c The character.
   */
  private void significant(char c) {
    if (isNameChar(c)) {
      if (!isNameChar(lastSignificant) || lastWordBroken()) {
        lastWord.setLength(0);
      }
      lastWord.append(c);
    } else {
      lastWord.setLength(0);
    }
    lastSignificant = c;
  }

  /**
   * @return <code>true</code> when a space stands between the last name and the current offset.
   */
  private boolean lastWordBroken() {
    return pos > 0 && Character.isWhitespace(text.charAt(pos - 1));
  }

  /**
   * Opens a construct.
   *
   * @param kind Its kind: the bracket, quote, {@link #START_TAG} or {@link #ELEMENT}.
   */
  private void push(char kind) {
    open.push(new int[] {kind, line, pos - lineOffset + 1, 0});
  }

  /**
   * Closes the bracket open last.
   *
   * @param c The closing bracket.
   */
  private void close(char c) {
    char expected = c == '}' ? '{' : c == ')' ? '(' : '[';
    if (open.isEmpty() || open.peek()[0] != expected) {
      throw error("Unmatched '" + c + "'.");
    }
    open.pop();
  }

  /**
   * Starts an output line: its indent level is that of the constructs open at its start, one less
   * when it starts by closing one. Lines that begin inside a string, comment, attribute value or
   * verbatim construct are kept as they are.
   */
  private void startLine() {
    current.setLength(0);
    int top = open.isEmpty() ? 0 : open.peek()[0];
    if (stringQuote != 0 || commentDepth > 0 || verbatimEnd != null || top == '"' || top == '\'') {
      currentLevel = -1;
      return;
    }
    int first = pos + 1;
    while (first < text.length() && text.charAt(first) != '\n' && Character.isWhitespace(text.charAt(first))) {
      first++;
    }
    int level = open.size();
    // Each bracket or constructor that the line closes before its first other character takes
    // one level off, so "}</b>" lines up with the "<b>{" that opened both.
    Iterator<int[]> opened = open.iterator();
    int at = first;
    while (level > 0 && at < text.length() && opened.hasNext()) {
      char c = text.charAt(at);
      int kind = opened.next()[0];
      if ((c == '}' && kind == '{') || (c == ')' && kind == '(') || (c == ']' && kind == '[')) {
        at++;
      } else if (text.startsWith("</", at) && kind == ELEMENT) {
        int end = text.indexOf('>', at);
        at = end < 0 ? text.length() : end + 1;
      } else if ((c == '>' || text.startsWith("/>", at)) && kind == START_TAG) {
        at = text.length();
      } else {
        break;
      }
      level--;
    }
    currentLevel = level;
    // The spaces before the first character are replaced by the indent.
    pos = first - 1;
  }

  /**
   * Writes the output line.
   */
  private void endLine() {
    String content = current.toString();
    if (currentLevel >= 0) {
      content = stripEnd(content);
      if (content.isEmpty() && !options.isPreserveLineBreaks() && lineCount > 0) {
        current.setLength(0);
        return;
      }
    }
    StringBuilder out = new StringBuilder();
    if (lineCount > 0) {
      out.append(options.getIndentString());
    }
    if (currentLevel > 0 && !content.isEmpty()) {
      out.append(options.getLevelIndent(currentLevel));
    }
    out.append(content);
    if (outputHandler != null) {
      outputHandler.writeLine(out.toString());
    }
    lineCount++;
    current.setLength(0);
  }

  /**
   * @param s A text.
   * @return The text without its trailing spaces.
   */
  private static String stripEnd(String s) {
    int end = s.length();
    while (end > 0 && Character.isWhitespace(s.charAt(end - 1))) {
      end--;
    }
    return s.substring(0, end);
  }

  /**
   * Appends text to the output line.
   *
   * @param s The text.
   */
  private void append(String s) {
    current.append(s);
  }

  /**
   * @return The character after the current offset, 0 at the end.
   */
  private char next() {
    return pos + 1 < text.length() ? text.charAt(pos + 1) : 0;
  }

  /**
   * @param c A character.
   * @return <code>true</code> if a name can start with it.
   */
  private static boolean isNameStart(char c) {
    return Character.isLetter(c) || c == '_';
  }

  /**
   * @param c A character.
   * @return <code>true</code> if a name can hold it.
   */
  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.';
  }

  /**
   * @param message The message.
   * @return The error at the current offset.
   */
  private XQueryPrettyPrintException error(String message) {
    return new XQueryPrettyPrintException(message, line, Math.max(1, pos - lineOffset + 1), 1);
  }

  /**
   * @param source A reader.
   * @return All its text.
   */
  private static String read(Reader source) {
    StringBuilder sb = new StringBuilder();
    char[] buf = new char[8192];
    try {
      int n;
      while ((n = source.read(buf)) != -1) {
        sb.append(buf, 0, n);
      }
    } catch (IOException e) {
      throw new XQueryPrettyPrintException(e.getMessage(), -1, -1, -1);
    }
    return sb.toString();
  }
}
