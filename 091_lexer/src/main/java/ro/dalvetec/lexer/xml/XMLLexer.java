package ro.dalvetec.lexer.xml;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.syntaxhighlight.marker.TokenInfo;

import java.util.Objects;

import ro.dalvetec.lexer.AbstractLexer;
import ro.dalvetec.lexer.LexicalState;

/**
 * Lexer for XML. Token kinds, as the XML editor's painter and content completion read them: 0 text,
 * 1 comment, 2 DOCTYPE, 3 double quoted attribute value, 4 single quoted attribute value, 5 entity
 * reference, 6 tag (its brackets and element name), 7 attribute name with the white space and '='
 * around it, 8 processing instruction, 11 CDATA section, 12 DOCTYPE internal subset, 16 XML
 * declaration, 17 element name (joined to its tag's brackets in the first level).
 */
public class XMLLexer extends AbstractLexer {

  /** Text. */
  public static final byte TEXT = 0;
  /** Comment. */
  public static final byte COMMENT = 1;
  /** DOCTYPE declaration. */
  public static final byte DOCTYPE = 2;
  /** Attribute value in double quotes, the quotes included. */
  public static final byte ATTRIBUTE_VALUE = 3;
  /** Attribute value in single quotes, the quotes included. */
  public static final byte ATTRIBUTE_VALUE_SQ = 4;
  /** Entity reference. */
  public static final byte ENTITY = 5;
  /** Markup delimiter: the brackets of a tag. */
  public static final byte DELIMITER = 6;
  /** Attribute name, with the white space before it and the '=' after it. */
  public static final byte ATTRIBUTE_NAME = 7;
  /** Processing instruction. */
  public static final byte PI = 8;
  /** CDATA section. */
  public static final byte CDATA = 11;
  /** DOCTYPE internal subset. */
  public static final byte INTERNAL_SUBSET = 12;
  /** XML declaration. */
  public static final byte XML_DECLARATION = 16;
  /** Element name. */
  public static final byte ELEMENT_NAME = 17;

  /** The states: in content, comment, DOCTYPE, tag, attribute values, PI, CDATA, subset. */
  static final int S_CONTENT = 0, S_COMMENT = 1, S_DOCTYPE = 2, S_TAG = 3, S_VALUE_DQ = 4,
      S_VALUE_SQ = 5, S_PI = 8, S_CDATA = 11, S_SUBSET = 12, S_XMLDECL = 16;

  /**
   * The XML lexical state: the state number, the element whose tag or content the lexer is in
   * and the attribute whose value it is in.
   */
  static final class State implements LexicalState {
    final int state;
    final String element;
    final String attribute;

    State(int state, String element, String attribute) {
      this.state = state;
      this.element = element;
      this.attribute = attribute;
    }

    @Override
    public int getYYState() {
      return state;
    }

    @Override
    public boolean equals(Object o) {
      return o instanceof State && ((State) o).state == state
          && Objects.equals(((State) o).element, element) && Objects.equals(((State) o).attribute, attribute);
    }

    @Override
    public int hashCode() {
      return state;
    }
  }

  @Override
  public String getName() {
    return "XML";
  }

  /**
   * Markup delimiters stay apart, so that the outline reads the tags of "&lt;a&gt;&lt;b/&gt;" one by
   * one.
   */
  @Override
  public boolean joins(byte id) {
    return id != DELIMITER;
  }

  @Override
  public LexicalState lex(CharSequence t, LexicalState start, TokenSink sink) {
    int state = S_CONTENT;
    String element = null;
    String attribute = null;
    if (start instanceof State) {
      state = start.getYYState();
      element = ((State) start).element;
      attribute = ((State) start).attribute;
    }
    boolean closing = false;
    int n = t.length();
    int i = 0;
    while (i < n) {
      int s = i;
      char c = t.charAt(i);
      switch (state) {
        case S_CONTENT:
          if (startsWith(t, i, "<!--")) {
            state = S_COMMENT;
            i = endOf(t, i + 4, "-->");
            if (i > 0) {
              state = S_CONTENT;
            } else {
              i = n;
            }
            sink.token(i - s, COMMENT, element, null);
          } else if (startsWith(t, i, "<![CDATA[")) {
            i = endOf(t, i + 9, "]]>");
            if (i > 0) {
              state = S_CONTENT;
            } else {
              i = n;
              state = S_CDATA;
            }
            sink.token(i - s, CDATA, element, null);
          } else if (startsWith(t, i, "<!DOCTYPE")) {
            state = S_DOCTYPE;
            i += 9;
            sink.token(i - s, DOCTYPE, null, null);
          } else if (startsWith(t, i, "<?xml ") || startsWith(t, i, "<?xml?")) {
            state = S_XMLDECL;
            i += 5;
            sink.token(i - s, XML_DECLARATION, null, null);
          } else if (startsWith(t, i, "<?")) {
            state = S_PI;
            i += 2;
            sink.token(i - s, PI, null, null);
          } else if (c == '<') {
            closing = i + 1 < n && t.charAt(i + 1) == '/';
            i += closing ? 2 : 1;
            sink.token(i - s, DELIMITER, element, null);
            int ns = i;
            while (i < n && isNameChar(t.charAt(i))) {
              i++;
            }
            if (i > ns) {
              element = t.subSequence(ns, i).toString();
              sink.token(i - ns, ELEMENT_NAME, element, null);
            }
            state = S_TAG;
          } else if (c == '&') {
            int e = i + 1;
            while (e < n && isNameChar(t.charAt(e)) || e < n && t.charAt(e) == '#') {
              e++;
            }
            i = e < n && t.charAt(e) == ';' ? e + 1 : e;
            sink.token(i - s, ENTITY, element, null);
          } else {
            while (i < n && t.charAt(i) != '<' && t.charAt(i) != '&') {
              i++;
            }
            sink.token(i - s, TEXT, element, null);
          }
          break;
        case S_COMMENT:
          i = endOf(t, i, "-->");
          if (i > 0) {
            state = S_CONTENT;
          } else {
            i = n;
          }
          sink.token(i - s, COMMENT, element, null);
          break;
        case S_CDATA:
          i = endOf(t, i, "]]>");
          if (i > 0) {
            state = S_CONTENT;
          } else {
            i = n;
          }
          sink.token(i - s, CDATA, element, null);
          break;
        case S_PI:
        case S_XMLDECL:
          byte id = state == S_PI ? PI : XML_DECLARATION;
          i = endOf(t, i, "?>");
          if (i > 0) {
            state = S_CONTENT;
          } else {
            i = n;
          }
          sink.token(i - s, id, null, null);
          break;
        case S_DOCTYPE:
          while (i < n && t.charAt(i) != '[' && t.charAt(i) != '>') {
            i++;
          }
          if (i < n) {
            state = t.charAt(i) == '[' ? S_SUBSET : S_CONTENT;
            i++;
          }
          sink.token(i - s, DOCTYPE, null, null);
          break;
        case S_SUBSET:
          while (i < n && t.charAt(i) != ']') {
            i++;
          }
          if (i < n) {
            state = S_DOCTYPE;
          }
          sink.token(i - s, INTERNAL_SUBSET, null, null);
          break;
        case S_TAG:
          if (c == '>' || (c == '/' && i + 1 < n && t.charAt(i + 1) == '>')) {
            boolean empty = c == '/';
            i += empty ? 2 : 1;
            sink.token(i - s, DELIMITER, element, null);
            state = S_CONTENT;
            if (empty || closing) {
              element = null;
            }
            attribute = null;
          } else if (c == '=') {
            i++;
            sink.token(1, ATTRIBUTE_NAME, element, attribute);
          } else if (c == '"' || c == '\'') {
            i++;
            sink.token(1, c == '"' ? ATTRIBUTE_VALUE : ATTRIBUTE_VALUE_SQ, element, null);
            state = c == '"' ? S_VALUE_DQ : S_VALUE_SQ;
          } else if (isNameChar(c)) {
            while (i < n && isNameChar(t.charAt(i))) {
              i++;
            }
            attribute = t.subSequence(s, i).toString();
            sink.token(i - s, ATTRIBUTE_NAME, element, attribute);
          } else {
            while (i < n && !isNameChar(t.charAt(i)) && "/>='\"".indexOf(t.charAt(i)) < 0) {
              i++;
            }
            if (i == s) {
              i++;
            }
            sink.token(i - s, ATTRIBUTE_NAME, element, null);
          }
          break;
        default:
          char q = state == S_VALUE_DQ ? '"' : '\'';
          byte valueId = state == S_VALUE_DQ ? ATTRIBUTE_VALUE : ATTRIBUTE_VALUE_SQ;
          while (i < n && t.charAt(i) != q) {
            i++;
          }
          if (i > s) {
            sink.token(i - s, valueId, element, attribute);
          }
          if (i < n) {
            sink.token(1, valueId, element, null);
            i++;
            state = S_TAG;
          }
          break;
      }
    }
    return new State(state, element, attribute);
  }

  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.';
  }

  private static boolean startsWith(CharSequence t, int at, String s) {
    if (at + s.length() > t.length()) {
      return false;
    }
    for (int k = 0; k < s.length(); k++) {
      if (t.charAt(at + k) != s.charAt(k)) {
        return false;
      }
    }
    return true;
  }

  /** @return The offset after the first occurrence of the end text, or -1. */
  private static int endOf(CharSequence t, int from, String end) {
    for (int k = Math.max(0, from); k + end.length() <= t.length(); k++) {
      if (startsWith(t, k, end)) {
        return k + end.length();
      }
    }
    return -1;
  }

  /**
   * The outline reads markup the way it is written: an element name joins the '&lt;' or '&lt;/'
   * before it, and a '&gt;' or '/&gt;' right after the name joins too ("&lt;a", "&lt;a&gt;",
   * "&lt;a/&gt;", "&lt;/a&gt;"); the delimiters of comments and processing instructions stand
   * apart from their content. Other delimiters stay one token each; other neighbours of the same
   * kind merge.
   */
  @Override
  public List<TokenInfo> toFirstLevel(TokenInfo[] all, CharSequence line) {
    List<TokenInfo> first = new ArrayList<TokenInfo>();
    for (TokenInfo ti : all) {
      TokenInfo last = first.isEmpty() ? null : first.get(first.size() - 1);
      String text = line.subSequence(ti.offsetInLine, ti.offsetInLine + ti.length).toString();
      String lastText = last == null ? null
          : line.subSequence(last.offsetInLine, last.offsetInLine + last.length).toString();
      if (ti.id == ELEMENT_NAME && last != null && last.id == DELIMITER
          && ("<".equals(lastText) || "</".equals(lastText))) {
        last.length += ti.length;
      } else if (ti.id == DELIMITER && (">".equals(text) || "/>".equals(text)) && last != null
          && last.id == DELIMITER && lastText.length() > 1 && lastText.charAt(0) == '<'
          && !lastText.endsWith(">")) {
        last.length += ti.length;
      } else if (ti.id == COMMENT) {
        split(first, ti, text, "<!--", "-->");
      } else if (ti.id == PI) {
        split(first, ti, text, "<?", "?>");
      } else if (last != null && last.id == ti.id && ti.id != DELIMITER) {
        last.length += ti.length;
      } else {
        first.add(copy(ti));
      }
    }
    return first;
  }

  /**
   * Adds a token with its start and end delimiters, when it has them, as tokens of their own.
   */
  private static void split(List<TokenInfo> first, TokenInfo ti, String text, String start,
      String end) {
    int from = 0;
    int to = text.length();
    if (text.startsWith(start)) {
      first.add(part(ti, 0, start.length()));
      from = start.length();
    }
    if (to - from >= end.length() && text.endsWith(end)) {
      to -= end.length();
    }
    if (to > from) {
      first.add(part(ti, from, to - from));
    }
    if (to < text.length()) {
      first.add(part(ti, to, text.length() - to));
    }
  }

  private static TokenInfo part(TokenInfo ti, int from, int length) {
    TokenInfo p = copy(ti);
    p.offsetInLine = ti.offsetInLine + from;
    p.length = length;
    return p;
  }

  private static TokenInfo copy(TokenInfo ti) {
    TokenInfo copy = new TokenInfo();
    copy.copyFrom(ti);
    copy.sId = -1;
    copy.sTokenMarkerName = null;
    return copy;
  }
}
