package ro.dalvetec.xml;

/**
 * Finds declarations in the text before the root element of a document.
 */
public final class XmlLocator {

  /**
   * No instances.
   */
  private XmlLocator() {
  }

  /**
   * Finds the document type declaration, which names the root element, in the text before the
   * root element.
   *
   * @param content The text of the document up to its root element.
   * @param systemID The system ID of the document, for messages.
   * @param prologEnd The line and column where the XML declaration ends, where the search starts;
   *          <code>null</code> to search from the start.
   * @return The start line, start column, end line and end column (just after its '&gt;') of the
   *         declaration, lines and columns counted from 1; <code>null</code> when there is none.
   */
  public static int[] locateRootElement(String content, String systemID, int[] prologEnd) {
    int from = prologEnd != null ? offsetOf(content, prologEnd[0], prologEnd[1]) : 0;
    int start = indexOfDoctype(content, from);
    if (start == -1) {
      return null;
    }
    int end = endOfDeclaration(content, start);
    if (end == -1) {
      return null;
    }
    int[] startPosition = position(content, start);
    int[] endPosition = position(content, end);
    return new int[] {startPosition[0], startPosition[1], endPosition[0], endPosition[1]};
  }

  /**
   * @return The offset of the DOCTYPE declaration after the given offset, comments skipped; -1.
   */
  private static int indexOfDoctype(String content, int from) {
    int i = from;
    while (i < content.length()) {
      if (content.startsWith("<!--", i)) {
        int endComment = content.indexOf("-->", i + 4);
        if (endComment == -1) {
          return -1;
        }
        i = endComment + 3;
      } else if (content.startsWith("<!DOCTYPE", i)) {
        return i;
      } else {
        i++;
      }
    }
    return -1;
  }

  /**
   * @return The offset just after the '&gt;' that ends the declaration starting at the offset,
   *         skipping quoted literals and the internal subset; -1 when it does not end.
   */
  private static int endOfDeclaration(String content, int start) {
    char quote = 0;
    int depth = 0;
    for (int i = start + 2; i < content.length(); i++) {
      char c = content.charAt(i);
      if (quote != 0) {
        if (c == quote) {
          quote = 0;
        }
      } else if (c == '"' || c == '\'') {
        quote = c;
      } else if (c == '[') {
        depth++;
      } else if (c == ']') {
        depth--;
      } else if (c == '>' && depth <= 0) {
        return i + 1;
      }
    }
    return -1;
  }

  /**
   * @return The line and column, from 1, of an offset; CR LF, CR and LF end a line.
   */
  private static int[] position(String content, int offset) {
    int line = 1;
    int column = 1;
    for (int i = 0; i < offset; i++) {
      char c = content.charAt(i);
      if (c == '\n' || (c == '\r' && (i + 1 >= content.length() || content.charAt(i + 1) != '\n'))) {
        line++;
        column = 1;
      } else if (c != '\r') {
        column++;
      }
    }
    return new int[] {line, column};
  }

  /**
   * @return The offset of a line and column, from 1; the end of the text when beyond it.
   */
  private static int offsetOf(String content, int line, int column) {
    int currentLine = 1;
    int currentColumn = 1;
    for (int i = 0; i < content.length(); i++) {
      if (currentLine == line && currentColumn == column) {
        return i;
      }
      char c = content.charAt(i);
      if (c == '\n' || (c == '\r' && (i + 1 >= content.length() || content.charAt(i + 1) != '\n'))) {
        currentLine++;
        currentColumn = 1;
      } else if (c != '\r') {
        currentColumn++;
      }
    }
    return content.length();
  }
}
