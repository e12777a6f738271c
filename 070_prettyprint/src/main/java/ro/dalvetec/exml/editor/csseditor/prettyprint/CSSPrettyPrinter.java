package ro.dalvetec.exml.editor.csseditor.prettyprint;

import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.options.Options;

/**
 * The CSS pretty printer: reads a style sheet into its tokens ({@link CSSPrettyPrinterConstants})
 * and writes them again, formatted and indented, to an {@link OutputHandler}: one rule after
 * another, their declarations indented inside the braces, the comments and strings as they are.
 * The problems met (unbalanced braces) go to an {@link ErrorHandler}.
 */
public class CSSPrettyPrinter {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(CSSPrettyPrinter.class.getName());

  /**
   * The at-rules with a token kind of their own, by their name.
   */
  private static final Map<String, Integer> AT_RULES = new HashMap<>();

  static {
    for (int kind = CSSPrettyPrinterConstants.IMPORT_SYM; kind <= CSSPrettyPrinterConstants.FONT_FACE_SYM;
        kind++) {
      String image = CSSPrettyPrinterConstants.tokenImage[kind];
      AT_RULES.put(image.substring(1, image.length() - 1), kind);
    }
  }

  /**
   * The output of the printer.
   */
  private final OutputHandler output;

  /**
   * Told of the problems met.
   */
  private final ErrorHandler errorHandler;

  /**
   * One level of indentation.
   */
  private final String indentUnit;

  /**
   * <code>true</code> to put the opening brace of a rule on its own line.
   */
  private final boolean curlyBracketOnNewLine;

  /**
   * <code>true</code> to put each declaration on its own line.
   */
  private final boolean linePerProperty;

  /**
   * <code>true</code> to keep (one) empty line where the style sheet has some.
   */
  private final boolean preserveEmptyLines;

  /**
   * <code>true</code> to put a space between a property and its value.
   */
  private final boolean spaceBeforeValue;

  /**
   * Constructor.
   *
   * @param output Receives the formatted style sheet.
   * @param errorHandler Told of the problems met.
   * @param indentUnit One level of indentation.
   * @param curlyBracketOnNewLine <code>true</code> to put the opening brace of a rule on its own
   *          line.
   * @param linePerProperty <code>true</code> to put each declaration on its own line.
   * @param preserveEmptyLines <code>true</code> to keep (one) empty line where the style sheet has
   *          some.
   * @param spaceBeforeValue <code>true</code> to put a space between a property and its value.
   */
  public CSSPrettyPrinter(OutputHandler output, ErrorHandler errorHandler, String indentUnit,
      boolean curlyBracketOnNewLine, boolean linePerProperty, boolean preserveEmptyLines,
      boolean spaceBeforeValue) {
    this.output = output;
    this.errorHandler = errorHandler;
    this.indentUnit = indentUnit;
    this.curlyBracketOnNewLine = curlyBracketOnNewLine;
    this.linePerProperty = linePerProperty;
    this.preserveEmptyLines = preserveEmptyLines;
    this.spaceBeforeValue = spaceBeforeValue;
  }

  /**
   * Formats a style sheet, with the CSS output and error handlers of the pretty printer.
   *
   * @param reader The style sheet.
   * @param systemId The location of the style sheet, for the messages; may be empty.
   * @param curlyBracketOnNewLine <code>true</code> to put the opening brace of a rule on its own
   *          line.
   * @param linePerProperty <code>true</code> to put each declaration on its own line.
   * @param preserveEmptyLines <code>true</code> to keep (one) empty line where the style sheet has
   *          some.
   * @param spaceBeforeValue <code>true</code> to put a space between a property and its value.
   * @return The formatted style sheet, indented by the indent size of the editor
   *         ("editor.indent.size.v9.2"); <code>null</code> when it cannot be read or its braces do
   *         not match.
   */
  public static String format(Reader reader, String systemId, boolean curlyBracketOnNewLine,
      boolean linePerProperty, boolean preserveEmptyLines, boolean spaceBeforeValue) {
    int indentSize = Options.getInstance().getIntegerProperty("editor.indent.size.v9.2");
    StringBuilder unit = new StringBuilder();
    for (int i = 0; i < (indentSize > 0 ? indentSize : 2); i++) {
      unit.append(' ');
    }
    StringWriter writer = new StringWriter();
    CSSPrettyPrinter printer = new CSSPrettyPrinter(new CSSOutputHandler(writer, "\n"),
        new CSSErrorHandler(), unit.toString(), curlyBracketOnNewLine, linePerProperty,
        preserveEmptyLines, spaceBeforeValue);
    try {
      printer.print(reader);
      return writer.toString();
    } catch (IOException | ParseException e) {
      logger.debug("Cannot format the CSS " + systemId + ": " + e.getMessage(), e);
      return null;
    }
  }

  /**
   * Reads a style sheet and writes it formatted to the output.
   *
   * @param reader The style sheet.
   * @throws IOException When it cannot be read.
   * @throws ParseException When its braces do not match, or the output cannot be written.
   */
  public void print(Reader reader) throws IOException, ParseException {
    StringBuilder text = new StringBuilder();
    char[] buffer = new char[8192];
    int read;
    while ((read = reader.read(buffer)) != -1) {
      text.append(buffer, 0, read);
    }
    print(tokenize(text.toString()));
  }

  /**
   * Writes the tokens of a style sheet, formatted.
   *
   * @param tokens The tokens.
   * @throws ParseException When the braces do not match, or the output cannot be written.
   */
  private void print(List<Token> tokens) throws ParseException {
    // The tokens of the selector or declaration being read, up to its brace or semicolon.
    List<Token> pending = new ArrayList<>();
    // The declarations of the rule kept for one line, when not one per line.
    StringBuilder line = new StringBuilder();
    int depth = 0;
    int parentheses = 0;
    int newLines = 0;
    boolean firstInBlock = true;
    for (int i = 0; i < tokens.size(); i++) {
      Token token = tokens.get(i);
      switch (token.kind) {
        case CSSPrettyPrinterConstants.COMMENT_START:
          int end = i;
          StringBuilder comment = new StringBuilder();
          List<Token> commentTokens = new ArrayList<>();
          while (end < tokens.size()) {
            commentTokens.add(tokens.get(end));
            comment.append(tokens.get(end).image);
            if (tokens.get(end).kind == CSSPrettyPrinterConstants.COMMENT_END) {
              break;
            }
            end++;
          }
          if (isBlank(pending)) {
            pending.clear();
            emptyLine(preserveEmptyLines && newLines > 1);
            indent(depth);
            for (Token commentToken : commentTokens) {
              output.write(commentToken);
            }
            output.write("\n");
          } else {
            pending.add(new Token(CSSPrettyPrinterConstants.COMMENT_BODY, comment.toString()));
          }
          newLines = 0;
          i = end;
          break;
        case CSSPrettyPrinterConstants.LPARAN:
        case CSSPrettyPrinterConstants.FUNCTION:
          parentheses++;
          pending.add(token);
          break;
        case CSSPrettyPrinterConstants.RPARAN:
          parentheses = Math.max(0, parentheses - 1);
          pending.add(token);
          break;
        case CSSPrettyPrinterConstants.LBRACE:
          if (parentheses > 0) {
            pending.add(token);
            break;
          }
          emptyLine(preserveEmptyLines && newLines > 1 && !firstInBlock);
          String selector = collapse(pending);
          if (curlyBracketOnNewLine) {
            writeLine(depth, selector);
            writeLine(depth, token.image);
          } else {
            writeLine(depth, selector.isEmpty() ? token.image : selector + " " + token.image);
          }
          depth++;
          firstInBlock = true;
          newLines = 0;
          break;
        case CSSPrettyPrinterConstants.RBRACE:
          if (parentheses > 0) {
            pending.add(token);
            break;
          }
          if (depth == 0) {
            ParseException unmatched = new ParseException("Unmatched } in the style sheet");
            errorHandler.fatalError(unmatched);
            throw unmatched;
          }
          append(line, declaration(pending, depth));
          if (line.length() > 0) {
            writeLine(depth, line.toString());
            line.setLength(0);
          }
          depth--;
          writeLine(depth, token.image);
          firstInBlock = false;
          newLines = 0;
          break;
        case CSSPrettyPrinterConstants.SEMICOLON:
          if (parentheses > 0) {
            pending.add(token);
            break;
          }
          if (depth == 0 || linePerProperty) {
            emptyLine(preserveEmptyLines && newLines > 1 && !firstInBlock);
            String declaration = declaration(pending, depth);
            if (!declaration.isEmpty()) {
              writeLine(depth, declaration);
            }
            firstInBlock = false;
          } else {
            append(line, declaration(pending, depth));
          }
          newLines = 0;
          break;
        case CSSPrettyPrinterConstants.LF:
          if (isBlank(pending)) {
            newLines++;
          }
          pending.add(token);
          break;
        default:
          pending.add(token);
          break;
      }
    }
    if (depth != 0) {
      ParseException unclosed = new ParseException("Unclosed { in the style sheet");
      errorHandler.fatalError(unclosed);
      throw unclosed;
    }
    String rest = declaration(pending, depth);
    if (!rest.isEmpty()) {
      writeLine(depth, rest);
    }
  }

  /**
   * @param pending The tokens of one declaration, without its semicolon; emptied.
   * @param depth The nesting depth.
   * @return The declaration formatted, with its semicolon; empty when there is none.
   */
  private String declaration(List<Token> pending, int depth) {
    String declaration = collapse(pending);
    if (declaration.isEmpty()) {
      return declaration;
    }
    int colon = declaration.indexOf(':');
    if (depth > 0 && colon > 0 && !declaration.startsWith("@")) {
      declaration = declaration.substring(0, colon).trim() + (spaceBeforeValue ? ": " : ":")
          + declaration.substring(colon + 1).trim();
    }
    // The last declaration of a rule may have no semicolon; it gets one.
    return declaration + ';';
  }

  /**
   * @param pending Tokens gathered; emptied.
   * @return Their text, trimmed, its runs of white space made single spaces (the strings and
   *         comments kept as they are).
   */
  private static String collapse(List<Token> pending) {
    StringBuilder text = new StringBuilder();
    boolean space = false;
    for (Token token : pending) {
      if (isWhitespace(token)) {
        space = text.length() > 0;
      } else {
        if (space) {
          text.append(' ');
          space = false;
        }
        text.append(token.image);
      }
    }
    pending.clear();
    return text.toString();
  }

  /**
   * Adds a declaration to those written on one line.
   *
   * @param line The declarations of the line.
   * @param declaration The declaration, may be empty.
   */
  private static void append(StringBuilder line, String declaration) {
    if (!declaration.isEmpty()) {
      if (line.length() > 0) {
        line.append(' ');
      }
      line.append(declaration);
    }
  }

  /**
   * Writes an indented line.
   *
   * @param depth The nesting depth.
   * @param text The text of the line.
   * @throws ParseException When the output cannot be written.
   */
  private void writeLine(int depth, String text) throws ParseException {
    indent(depth);
    output.write(text);
    output.write("\n");
  }

  /**
   * Writes the indentation of a nesting depth.
   *
   * @param depth The depth.
   * @throws ParseException When the output cannot be written.
   */
  private void indent(int depth) throws ParseException {
    StringBuilder indent = new StringBuilder();
    for (int i = 0; i < depth; i++) {
      indent.append(indentUnit);
    }
    output.setIndent(indent.toString());
    output.write(output.getIndent());
  }

  /**
   * Writes an empty line when asked and the output does not end with one.
   *
   * @param wanted <code>true</code> to write it.
   * @throws ParseException When the output cannot be written.
   */
  private void emptyLine(boolean wanted) throws ParseException {
    if (wanted && output.getNonWhitespaceCharCount() > 0 && output.getNewLineBeforeCount() < 2) {
      output.write("\n");
    }
  }

  /**
   * @param tokens Tokens.
   * @return <code>true</code> if they are all white space.
   */
  private static boolean isBlank(List<Token> tokens) {
    for (Token token : tokens) {
      if (!isWhitespace(token)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @param token A token.
   * @return <code>true</code> for the white space tokens.
   */
  private static boolean isWhitespace(Token token) {
    return token.kind == CSSPrettyPrinterConstants.S || token.kind == CSSPrettyPrinterConstants.LF
        || token.kind == CSSPrettyPrinterConstants.CR || token.kind == CSSPrettyPrinterConstants.WS;
  }

  /**
   * Splits a style sheet into its tokens.
   *
   * @param css The style sheet.
   * @return The tokens, their images making up the whole text.
   */
  static List<Token> tokenize(String css) {
    List<Token> tokens = new ArrayList<>();
    int i = 0;
    int length = css.length();
    while (i < length) {
      char c = css.charAt(i);
      int end = i + 1;
      int kind;
      if (c == '\n') {
        kind = CSSPrettyPrinterConstants.LF;
      } else if (c == '\r') {
        kind = CSSPrettyPrinterConstants.CR;
      } else if (c == ' ' || c == '\t' || c == '\f') {
        while (end < length && (css.charAt(end) == ' ' || css.charAt(end) == '\t' || css.charAt(end) == '\f')) {
          end++;
        }
        kind = CSSPrettyPrinterConstants.S;
      } else if (css.startsWith("/*", i)) {
        tokens.add(new Token(CSSPrettyPrinterConstants.COMMENT_START, "/*"));
        int close = css.indexOf("*/", i + 2);
        int bodyEnd = close == -1 ? length : close;
        if (bodyEnd > i + 2) {
          tokens.add(new Token(CSSPrettyPrinterConstants.COMMENT_BODY, css.substring(i + 2, bodyEnd)));
        }
        if (close != -1) {
          tokens.add(new Token(CSSPrettyPrinterConstants.COMMENT_END, "*/"));
        }
        i = close == -1 ? length : close + 2;
        continue;
      } else if (css.startsWith("<!--", i)) {
        end = i + 4;
        kind = CSSPrettyPrinterConstants.CDO;
      } else if (css.startsWith("-->", i)) {
        end = i + 3;
        kind = CSSPrettyPrinterConstants.CDC;
      } else if (c == '"' || c == '\'') {
        while (end < length && css.charAt(end) != c) {
          end += css.charAt(end) == '\\' ? 2 : 1;
        }
        end = Math.min(end + 1, length);
        kind = CSSPrettyPrinterConstants.STRING;
      } else if (c == '@' && end < length && isNameChar(css.charAt(end))) {
        end = nameEnd(css, end);
        Integer atRule = AT_RULES.get(css.substring(i, end).toLowerCase());
        kind = atRule != null ? atRule : CSSPrettyPrinterConstants.ATKEYWORD;
      } else if (c == '#' && end < length && isNameChar(css.charAt(end))) {
        end = nameEnd(css, end);
        kind = CSSPrettyPrinterConstants.HASH;
      } else if (c == '!' && css.regionMatches(true, i + 1, "important", 0, 9)) {
        end = i + 10;
        kind = CSSPrettyPrinterConstants.IMPORTANT_SYM;
      } else if (Character.isDigit(c) || (c == '.' && end < length && Character.isDigit(css.charAt(end)))) {
        while (end < length && (Character.isDigit(css.charAt(end)) || css.charAt(end) == '.')) {
          end++;
        }
        kind = CSSPrettyPrinterConstants.NUMBER;
        if (end < length && css.charAt(end) == '%') {
          end++;
          kind = CSSPrettyPrinterConstants.PERCENTAGE;
        } else if (end < length && isNameStart(css.charAt(end))) {
          end = nameEnd(css, end);
          kind = CSSPrettyPrinterConstants.DIMEN;
        }
      } else if (isNameStart(c) || (c == '-' && end < length && isNameStart(css.charAt(end)))) {
        end = nameEnd(css, end);
        kind = CSSPrettyPrinterConstants.IDENT;
        if (end < length && css.charAt(end) == '(') {
          if (css.substring(i, end).equalsIgnoreCase("url")) {
            // url(...) is kept whole, its unquoted content included.
            int close = css.indexOf(')', end);
            end = close == -1 ? length : close + 1;
            kind = CSSPrettyPrinterConstants.URL;
          } else {
            end++;
            kind = CSSPrettyPrinterConstants.FUNCTION;
          }
        }
      } else {
        kind = punctuation(c);
      }
      tokens.add(new Token(kind, css.substring(i, end)));
      i = end;
    }
    return tokens;
  }

  /**
   * @param c A character.
   * @return The kind of the token of one character it makes.
   */
  private static int punctuation(char c) {
    switch (c) {
      case '{':
        return CSSPrettyPrinterConstants.LBRACE;
      case '}':
        return CSSPrettyPrinterConstants.RBRACE;
      case ';':
        return CSSPrettyPrinterConstants.SEMICOLON;
      case ':':
        return CSSPrettyPrinterConstants.COLON;
      case ',':
        return CSSPrettyPrinterConstants.COMMA;
      case '(':
        return CSSPrettyPrinterConstants.LPARAN;
      case ')':
        return CSSPrettyPrinterConstants.RPARAN;
      case '[':
        return CSSPrettyPrinterConstants.LBRACKET;
      case ']':
        return CSSPrettyPrinterConstants.RBRACKET;
      case '=':
        return CSSPrettyPrinterConstants.EQ;
      case '+':
        return CSSPrettyPrinterConstants.PLUS;
      case '-':
        return CSSPrettyPrinterConstants.MINUS;
      case '>':
        return CSSPrettyPrinterConstants.PRECEDES;
      case '~':
        return CSSPrettyPrinterConstants.PRECEDES_GEN;
      case '/':
        return CSSPrettyPrinterConstants.DIV;
      case '*':
        return CSSPrettyPrinterConstants.ANY;
      case '.':
        return CSSPrettyPrinterConstants.DOT;
      default:
        return CSSPrettyPrinterConstants.UNKNOWN;
    }
  }

  /**
   * @param c A character.
   * @return <code>true</code> if a name may start with it.
   */
  private static boolean isNameStart(char c) {
    return Character.isLetter(c) || c == '_' || c == '\\' || c > 127;
  }

  /**
   * @param c A character.
   * @return <code>true</code> if a name may hold it.
   */
  private static boolean isNameChar(char c) {
    return isNameStart(c) || Character.isDigit(c) || c == '-';
  }

  /**
   * @param css The style sheet.
   * @param from Where a name goes on.
   * @return Where it ends.
   */
  private static int nameEnd(String css, int from) {
    int end = from;
    while (end < css.length() && isNameChar(css.charAt(end))) {
      end += css.charAt(end) == '\\' ? 2 : 1;
    }
    return Math.min(end, css.length());
  }
}
