package ro.dalvetec.contentcompletion.xml.parser.simple;

/**
 * Picks pieces out of serialized XML by looking at its tags, without a full parse: meant for
 * fragments the program serialized itself, with unprefixed names.
 */
public final class SimpleXmlParser {

  /**
   * No instances.
   */
  private SimpleXmlParser() {
  }

  /**
   * Gets the content of the first element with the given name: the text between its start tag and
   * its matching end tag, elements of the same name nested in it included.
   *
   * @param xml The serialized XML.
   * @param elementName The qualified name of the element.
   * @return The content as written, empty for an empty element, or <code>null</code> when there
   *         is no such element or it is not closed.
   */
  public static String getElementContent(String xml, String elementName) {
    if (xml == null || elementName == null) {
      return null;
    }
    int start = findStartTag(xml, elementName, 0);
    if (start == -1) {
      return null;
    }
    int tagEnd = xml.indexOf('>', start);
    if (tagEnd == -1) {
      return null;
    }
    if (xml.charAt(tagEnd - 1) == '/') {
      return "";
    }
    int contentStart = tagEnd + 1;
    int depth = 1;
    int pos = contentStart;
    String endTag = "</" + elementName;
    while (depth > 0) {
      int nextEnd = indexOfTag(xml, endTag, pos);
      if (nextEnd == -1) {
        return null;
      }
      int nextStart = findStartTag(xml, elementName, pos);
      if (nextStart != -1 && nextStart < nextEnd) {
        int nestedEnd = xml.indexOf('>', nextStart);
        if (nestedEnd == -1) {
          return null;
        }
        if (xml.charAt(nestedEnd - 1) != '/') {
          depth++;
        }
        pos = nestedEnd + 1;
      } else {
        depth--;
        if (depth == 0) {
          return xml.substring(contentStart, nextEnd);
        }
        pos = nextEnd + endTag.length();
      }
    }
    return null;
  }

  /**
   * @return The offset of the next start tag of the element, or -1.
   */
  private static int findStartTag(String xml, String elementName, int from) {
    return indexOfTag(xml, "<" + elementName, from);
  }

  /**
   * @return The offset of the next occurrence of the tag opening that is followed by the end of
   *         the name (space, '/' or '&gt;'), or -1.
   */
  private static int indexOfTag(String xml, String tagOpening, int from) {
    int idx = xml.indexOf(tagOpening, from);
    while (idx != -1) {
      int after = idx + tagOpening.length();
      if (after < xml.length()) {
        char c = xml.charAt(after);
        if (c == '>' || c == '/' || Character.isWhitespace(c)) {
          return idx;
        }
      }
      idx = xml.indexOf(tagOpening, idx + 1);
    }
    return -1;
  }
}
