package ro.dalvetec.lexer.xqueryxpath;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexicalState;
import ro.dalvetec.lexer.LexicalStateOverLong;

/**
 * Lexer for XQuery and XPath. Token kinds, as the XPath readers (the format options' paths in
 * exml.serialize, the XSLT refactorings and the selection of XPath ranges) read them: 0 white
 * space, 1 comment, 3 string in double quotes, 4 string in single quotes, 5 keyword, 6 number,
 * 7 name, 8 axis ("child::"), 9 operator ("=", "!=", "and", "or", "div"...), 14 variable ("$v"),
 * 15 attribute ("@name"), 16 function name, 20 '(' or ')', 21 ',', 22 '/' or '//', 23 '[' or
 * ']', 24 other punctuation.
 */
public class XQueryXPathLexer extends AbstractLexer {

  /** White space. */
  public static final byte WHITESPACE = 0;
  /** Comment. */
  public static final byte COMMENT = 1;
  /** String in double quotes. */
  public static final byte STRING = 3;
  /** String in single quotes. */
  public static final byte SINGLE_QUOTED_STRING = 4;
  /** Keyword. */
  public static final byte KEYWORD = 5;
  /** Number. */
  public static final byte NUMBER = 6;
  /** Name: an element name or a name test. */
  public static final byte NAME = 7;
  /** Axis, with its "::". */
  public static final byte AXIS = 8;
  /** Operator. */
  public static final byte OPERATOR = 9;
  /** Variable reference. */
  public static final byte VARIABLE = 14;
  /** Attribute name, with its "@". */
  public static final byte ATTRIBUTE = 15;
  /** Function name. */
  public static final byte FUNCTION = 16;
  /** A parenthesis. */
  public static final byte PARENTHESIS = 20;
  /** A comma. */
  public static final byte COMMA = 21;
  /** A path separator. */
  public static final byte SLASH = 22;
  /** A predicate bracket. */
  public static final byte BRACKET = 23;
  /** Other punctuation. */
  public static final byte PUNCTUATION = 24;

  /** The state inside a comment. */
  private static final int IN_COMMENT = 1;

  /** The words that are operators after an operand. */
  private static final Set<String> WORD_OPERATORS = new HashSet<String>(Arrays.asList(
      "and", "or", "div", "idiv", "mod", "eq", "ne", "lt", "le", "gt", "ge", "is", "to", "union",
      "intersect", "except", "instance", "of", "treat", "castable", "cast", "as"));

  /** The keywords of XQuery. */
  private static final Set<String> KEYWORDS = new HashSet<String>(Arrays.asList(
      "for", "let", "where", "order", "by", "return", "if", "then", "else", "some", "every", "in",
      "satisfies", "declare", "function", "variable", "namespace", "module", "import", "ascending",
      "descending", "stable", "at", "typeswitch", "switch", "case", "default", "element",
      "attribute", "document", "text", "comment", "processing-instruction", "try", "catch",
      "option", "external", "version", "encoding", "schema", "group", "count", "copy", "modify",
      "insert", "delete", "replace", "rename", "into", "with", "value", "of", "node", "nodes"));

  /** The keywords followed by '(' that are no function call. */
  private static final Set<String> NOT_FUNCTIONS = new HashSet<String>(Arrays.asList(
      "if", "typeswitch", "switch", "return", "in", "satisfies", "and", "or", "else", "then"));

  @Override
  public String getName() {
    return "XQUERY-XPATH";
  }

  /**
   * Brackets, parentheses, commas and operators stay one token each: the XPath readers look at
   * them one by one.
   */
  @Override
  public boolean joins(byte id) {
    return id != PARENTHESIS && id != BRACKET && id != COMMA && id != OPERATOR;
  }

  @Override
  public LexicalState lex(CharSequence t, LexicalState start, TokenSink sink) {
    int n = t.length();
    int i = 0;
    if (start != null && start.getYYState() == IN_COMMENT) {
      int e = t.toString().indexOf(":)");
      if (e < 0) {
        sink.token(n, COMMENT, null, null);
        return new LexicalStateOverLong(IN_COMMENT);
      }
      i = e + 2;
      sink.token(i, COMMENT, null, null);
    }
    // Whether the last significant token ends an operand, after which a word or '*' is an
    // operator.
    boolean afterOperand = false;
    while (i < n) {
      int s = i;
      char c = t.charAt(i);
      byte id;
      if (c == '(' && i + 1 < n && t.charAt(i + 1) == ':') {
        int e = t.toString().indexOf(":)", i + 2);
        if (e < 0) {
          sink.token(n - i, COMMENT, null, null);
          return new LexicalStateOverLong(IN_COMMENT);
        }
        i = e + 2;
        sink.token(i - s, COMMENT, null, null);
        continue;
      } else if (Character.isWhitespace(c)) {
        while (i < n && Character.isWhitespace(t.charAt(i))) {
          i++;
        }
        sink.token(i - s, WHITESPACE, null, null);
        continue;
      } else if (c == '"' || c == '\'') {
        i++;
        // A doubled quote stands for the quote inside the string.
        while (i < n && (t.charAt(i) != c || (i + 1 < n && t.charAt(i + 1) == c))) {
          i += t.charAt(i) == c ? 2 : 1;
        }
        i = Math.min(n, i + 1);
        id = c == '"' ? STRING : SINGLE_QUOTED_STRING;
        afterOperand = true;
      } else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(t.charAt(i + 1)))) {
        while (i < n && (Character.isLetterOrDigit(t.charAt(i)) || t.charAt(i) == '.')) {
          i++;
        }
        id = NUMBER;
        afterOperand = true;
      } else if ((c == '$' || c == '@') && i + 1 < n && (isNameStart(t.charAt(i + 1)) || (c == '@' && t.charAt(i + 1) == '*'))) {
        i++;
        i = c == '@' && t.charAt(i) == '*' ? i + 1 : nameEnd(t, i);
        id = c == '$' ? VARIABLE : ATTRIBUTE;
        afterOperand = true;
      } else if (isNameStart(c)) {
        i = nameEnd(t, i);
        String word = t.subSequence(s, i).toString();
        int k = i;
        while (k < n && Character.isWhitespace(t.charAt(k))) {
          k++;
        }
        if (k + 1 < n && t.charAt(k) == ':' && t.charAt(k + 1) == ':') {
          i = k + 2;
          id = AXIS;
          afterOperand = false;
        } else if (afterOperand && WORD_OPERATORS.contains(word)) {
          id = OPERATOR;
          afterOperand = false;
        } else if (k < n && t.charAt(k) == '(' && !(k + 1 < n && t.charAt(k + 1) == ':') && !NOT_FUNCTIONS.contains(word)) {
          id = FUNCTION;
          afterOperand = false;
        } else if (KEYWORDS.contains(word) && !afterOperand) {
          id = KEYWORD;
          afterOperand = false;
        } else {
          id = NAME;
          afterOperand = true;
        }
      } else if (c == '*' && !afterOperand) {
        i++;
        id = NAME;
        afterOperand = true;
      } else if (c == '(' || c == ')') {
        i++;
        id = PARENTHESIS;
        afterOperand = c == ')';
      } else if (c == '[' || c == ']') {
        i++;
        id = BRACKET;
        afterOperand = c == ']';
      } else if (c == ',') {
        i++;
        id = COMMA;
        afterOperand = false;
      } else if (c == '/') {
        i += i + 1 < n && t.charAt(i + 1) == '/' ? 2 : 1;
        id = SLASH;
        afterOperand = false;
      } else if ("=!<>+-*|".indexOf(c) >= 0) {
        i++;
        if (i < n && ((t.charAt(i) == '=' && c != '=') || (c == '<' && t.charAt(i) == '<') || (c == '>' && t.charAt(i) == '>'))) {
          i++;
        }
        id = OPERATOR;
        afterOperand = false;
      } else {
        i++;
        id = PUNCTUATION;
        afterOperand = c == '.';
      }
      sink.token(i - s, id, null, null);
    }
    return new LexicalStateOverLong();
  }

  /**
   * @param c A character.
   * @return <code>true</code> if a name can start with it.
   */
  private static boolean isNameStart(char c) {
    return Character.isLetter(c) || c == '_';
  }

  /**
   * @param t A line.
   * @param from Where a name starts.
   * @return Where it ends: names hold letters, digits, '_', '-', '.' and one ':' between parts.
   */
  private static int nameEnd(CharSequence t, int from) {
    int i = from;
    int n = t.length();
    while (i < n) {
      char c = t.charAt(i);
      if (Character.isLetterOrDigit(c) || c == '_' || c == '-' || c == '.') {
        i++;
      } else if (c == ':' && i + 1 < n && isNameStart(t.charAt(i + 1)) && (i == 0 || t.charAt(i - 1) != ':')) {
        i++;
      } else {
        break;
      }
    }
    return i;
  }
}
