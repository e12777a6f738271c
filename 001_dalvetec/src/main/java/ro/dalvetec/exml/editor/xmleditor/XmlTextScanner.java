package ro.dalvetec.exml.editor.xmleditor;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * Reads the markup of an XML text that is being edited, which need not be well-formed: which
 * elements are open at a place, whether a start tag ends there, and whether an element is closed
 * later. Comments, CDATA sections, processing instructions and the DOCTYPE are skipped.
 */
public final class XmlTextScanner {

  /**
   * The kinds of markup.
   */
  private enum Kind {
    /** A start tag. */
    START,
    /** An empty element tag. */
    EMPTY,
    /** An end tag. */
    END,
    /** A comment, CDATA section, processing instruction or DOCTYPE. */
    OTHER,
    /** Markup that the text ends in. */
    UNFINISHED
  }

  /**
   * Private constructor: static methods only.
   */
  private XmlTextScanner() {
  }

  /**
   * The result of reading one piece of markup.
   */
  private static final class Markup {
    /** The kind. */
    final Kind kind;
    /** The element name, for tags. */
    final String name;
    /** The index after the markup. */
    final int end;
    /** <code>true</code> for a tag that the text ends in, without its <code>&gt;</code>. */
    final boolean unfinished;

    Markup(Kind kind, String name, int end) {
      this(kind, name, end, false);
    }

    Markup(Kind kind, String name, int end, boolean unfinished) {
      this.kind = kind;
      this.name = name;
      this.end = end;
      this.unfinished = unfinished;
    }
  }

  /**
   * Reads the markup that starts at a <code>&lt;</code>.
   *
   * @param text The text.
   * @param start The index of the <code>&lt;</code>.
   * @return The markup.
   */
  private static Markup read(CharSequence text, int start) {
    int len = text.length();
    if (startsWith(text, start, "<!--")) {
      int end = indexOf(text, "-->", start + 4);
      return end == -1 ? new Markup(Kind.UNFINISHED, null, len) : new Markup(Kind.OTHER, null, end + 3);
    }
    if (startsWith(text, start, "<![CDATA[")) {
      int end = indexOf(text, "]]>", start + 9);
      return end == -1 ? new Markup(Kind.UNFINISHED, null, len) : new Markup(Kind.OTHER, null, end + 3);
    }
    if (startsWith(text, start, "<?")) {
      int end = indexOf(text, "?>", start + 2);
      return end == -1 ? new Markup(Kind.UNFINISHED, null, len) : new Markup(Kind.OTHER, null, end + 2);
    }
    if (startsWith(text, start, "<!")) {
      // A DOCTYPE, with its internal subset between brackets.
      int depth = 0;
      for (int i = start + 2; i < len; i++) {
        char c = text.charAt(i);
        if (c == '[') {
          depth++;
        } else if (c == ']') {
          depth--;
        } else if (c == '>' && depth <= 0) {
          return new Markup(Kind.OTHER, null, i + 1);
        }
      }
      return new Markup(Kind.UNFINISHED, null, len);
    }
    boolean endTag = start + 1 < len && text.charAt(start + 1) == '/';
    int i = start + (endTag ? 2 : 1);
    int nameStart = i;
    while (i < len && isNameChar(text.charAt(i))) {
      i++;
    }
    String name = text.subSequence(nameStart, i).toString();
    if (name.isEmpty()) {
      // A lone '<': not markup.
      return new Markup(i >= len ? Kind.UNFINISHED : Kind.OTHER, null, Math.min(start + 1, len));
    }
    char quote = 0;
    for (; i < len; i++) {
      char c = text.charAt(i);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '"' || c == '\'') {
        quote = c;
      } else if (c == '<') {
        // A tag that is not finished before the next one.
        return new Markup(endTag ? Kind.END : Kind.START, name, i, true);
      } else if (c == '>') {
        Kind kind = endTag ? Kind.END : (text.charAt(i - 1) == '/' ? Kind.EMPTY : Kind.START);
        return new Markup(kind, name, i + 1);
      }
    }
    boolean empty = !endTag && text.charAt(len - 1) == '/';
    return new Markup(endTag ? Kind.END : (empty ? Kind.EMPTY : Kind.START), name, len, true);
  }

  /**
   * Finds the elements open at the end of a text.
   *
   * @param text The text before the place.
   * @return The open elements, the innermost first.
   */
  public static Deque<String> openElements(CharSequence text) {
    Deque<String> open = new ArrayDeque<>();
    int i = 0;
    int len = text.length();
    while (i < len) {
      if (text.charAt(i) != '<') {
        i++;
        continue;
      }
      Markup markup = read(text, i);
      if (markup.kind == Kind.START && !markup.unfinished) {
        open.push(markup.name);
      } else if (markup.kind == Kind.END && !markup.unfinished) {
        // Close up to the matching element; an end tag without one is ignored.
        if (open.contains(markup.name)) {
          while (!open.isEmpty() && !open.pop().equals(markup.name)) {
            // Elements left open inside are closed with it.
          }
        }
      }
      i = Math.max(markup.end, i + 1);
    }
    return open;
  }

  /**
   * Finds the name of the start tag a text ends with.
   *
   * @param text The text before the place.
   * @param acceptUnfinished <code>true</code> to accept a start tag whose <code>&gt;</code> is
   *          not written yet.
   * @return The name, <code>null</code> if the text does not end with a start tag (an end tag, an
   *         empty element or other markup gives <code>null</code>).
   */
  public static String endingStartTag(CharSequence text, boolean acceptUnfinished) {
    int i = 0;
    int len = text.length();
    Markup last = null;
    while (i < len) {
      if (text.charAt(i) != '<') {
        if (last != null && !Character.isWhitespace(text.charAt(i))) {
          last = null;
        }
        i++;
        continue;
      }
      last = read(text, i);
      i = Math.max(last.end, i + 1);
    }
    if (last == null || last.kind != Kind.START) {
      return null;
    }
    return !last.unfinished || acceptUnfinished ? last.name : null;
  }

  /**
   * Tells whether an element open at a place is closed later in the text.
   *
   * @param rest The text after the place.
   * @param name The name of the element.
   * @return <code>true</code> if the first end tag at the same level closes it.
   */
  public static boolean isClosedIn(CharSequence rest, String name) {
    int depth = 0;
    int i = 0;
    int len = rest.length();
    while (i < len) {
      if (rest.charAt(i) != '<') {
        i++;
        continue;
      }
      Markup markup = read(rest, i);
      if (markup.kind == Kind.START && !markup.unfinished) {
        depth++;
      } else if (markup.kind == Kind.END && !markup.unfinished) {
        if (depth == 0) {
          return name.equals(markup.name);
        }
        depth--;
      }
      i = Math.max(markup.end, i + 1);
    }
    return false;
  }

  /**
   * @param c A character.
   * @return <code>true</code> if it can be part of an XML name.
   */
  private static boolean isNameChar(char c) {
    return Character.isLetterOrDigit(c) || c == '_' || c == ':' || c == '-' || c == '.';
  }

  /**
   * @param text A text.
   * @param at An index.
   * @param prefix A prefix.
   * @return <code>true</code> if the text has the prefix at the index.
   */
  private static boolean startsWith(CharSequence text, int at, String prefix) {
    if (at < 0 || at + prefix.length() > text.length()) {
      return false;
    }
    for (int i = 0; i < prefix.length(); i++) {
      if (text.charAt(at + i) != prefix.charAt(i)) {
        return false;
      }
    }
    return true;
  }

  /**
   * @param text A text.
   * @param what What is looked for.
   * @param from Where the search starts.
   * @return The index, -1 if not found.
   */
  private static int indexOf(CharSequence text, String what, int from) {
    for (int i = Math.max(0, from); i + what.length() <= text.length(); i++) {
      if (startsWith(text, i, what)) {
        return i;
      }
    }
    return -1;
  }
}
