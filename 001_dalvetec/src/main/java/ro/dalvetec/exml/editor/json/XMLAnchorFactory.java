package ro.dalvetec.exml.editor.json;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

import org.json.oxygen.JSONUtil;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonLocation;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.core.json.JsonReadFeature;

import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.exml.validate.scanners.json.JSONPointerAnchor;

/**
 * Anchors, positions and XPath expressions of the values of a JSON document, found from their
 * JSON pointers.
 * <p>
 * A JSON document is seen as XML the way the JSON to XML converter builds it: the root element is
 * <code>JSON</code>, each member is an element named by its key, and each item of an array is an
 * element named by the key of the array (nested items inside their item, a top level array is
 * named <code>array</code>). So the pointer <code>/a/1/b</code> is the XPath
 * <code>/JSON/a[2]/b</code>.
 * <p>
 * Positions are found in the text of the document (the parsed JSON objects keep none); they are
 * arrays of start line, start column, end line and end column, 1 based, or all -1 when the value
 * cannot be found.
 */
public final class XMLAnchorFactory {
  /**
   * The name of the root element.
   */
  private static final String ROOT = "JSON";

  /**
   * The name of the items of a top level array.
   */
  private static final String ARRAY = "array";

  /**
   * The position of a value that cannot be found.
   */
  private static final int[] UNKNOWN = {-1, -1, -1, -1};

  /**
   * Parses JSON text, with comments allowed.
   */
  private static final JsonFactory FACTORY = JsonFactory.builder()
      .enable(JsonReadFeature.ALLOW_JAVA_COMMENTS)
      .build();

  /**
   * Static methods only.
   */
  private XMLAnchorFactory() {
  }

  /**
   * An anchor on the value a JSON pointer points to: it stays on the value while the text around
   * it changes.
   */
  public static class JsonPointerAnchor extends XMLAnchor {
    /**
     * The JSON pointer, without the leading <code>#</code>.
     */
    private final String pointer;
    /**
     * <code>true</code> to select the value when the anchor is shown.
     */
    private final boolean selectValue;

    /**
     * Constructor.
     *
     * @param pointer The JSON pointer, with or without the leading <code>#</code>.
     * @param selectValue <code>true</code> to select the value when the anchor is shown.
     */
    public JsonPointerAnchor(String pointer, boolean selectValue) {
      this.pointer = stripHash(pointer);
      this.selectValue = selectValue;
    }

    /**
     * @return The JSON pointer, without the leading <code>#</code>.
     */
    public String getPointer() {
      return pointer;
    }

    /**
     * @return <code>true</code> to select the value when the anchor is shown.
     */
    public boolean isSelectValue() {
      return selectValue;
    }

    /**
     * @see ro.dalvetec.exml.editor.xmleditor.XMLAnchor#toString()
     */
    @Override
    public String toString() {
      return "#" + pointer;
    }
  }

  /**
   * Where a value was found.
   */
  private static final class Found {
    /**
     * The location of its first character.
     */
    private JsonLocation start;
    /**
     * The location after its last character.
     */
    private JsonLocation end;
    /**
     * The XPath expression of the value.
     */
    private String xpath;
  }

  /**
   * Creates an anchor on the value of a JSON pointer.
   *
   * @param pointer The JSON pointer, with or without the leading <code>#</code>.
   * @param selectValue <code>true</code> to select the value when the anchor is shown.
   * @param context Not used; may be <code>null</code>.
   * @return The anchor.
   */
  public static XMLAnchor createAnchor(String pointer, boolean selectValue, Object context) {
    return new JsonPointerAnchor(pointer, selectValue);
  }

  /**
   * Creates an anchor on the value at an offset of a JSON document.
   *
   * @param document The document.
   * @param offset The offset.
   * @return The anchor, <code>null</code> when no value is there.
   */
  public static XMLAnchor getAnchorAt(ro.dalvetec.document.SyntaxDocumentBase document, int offset) {
    String pointer = JsonPointers.getJsonPointer(document, offset);
    return pointer != null ? createAnchor(pointer, false, null) : null;
  }

  /**
   * Finds the offset of an anchor created here.
   *
   * @param anchor The anchor.
   * @param document The document.
   * @param content Not used (the parsed content keeps no positions); may be <code>null</code>.
   * @return The offset of the value of the anchor, -1 when it is not an anchor created here or its
   * value is not in the document.
   */
  public static int findOffsetOfAnchor(XMLAnchor anchor, Document document, Object content) {
    if (anchor instanceof JsonPointerAnchor) {
      return findOffset(((JsonPointerAnchor) anchor).getPointer(), textOf(document));
    }
    return -1;
  }

  /**
   * Finds the offset of the value of a JSON pointer anchor.
   *
   * @param anchor The anchor.
   * @param document The document.
   * @param content Not used (the parsed content keeps no positions); may be <code>null</code>.
   * @return The offset of the value, -1 when it is not in the document.
   */
  public static int findOffsetOfPointer(JSONPointerAnchor anchor, Document document, Object content) {
    return anchor != null ? findOffset(anchor.getJsonPointer(), textOf(document)) : -1;
  }

  /**
   * Finds the offset of the value of a JSON pointer.
   *
   * @param pointer The pointer, with or without the leading <code>#</code>.
   * @param text The JSON text.
   * @return The offset of the value, -1 when it is not there.
   */
  public static int findOffset(String pointer, String text) {
    Found found = find(pointer, text);
    return found != null ? (int) found.start.getCharOffset() : -1;
  }

  /**
   * Finds where the value of a JSON pointer is.
   *
   * @param pointer The pointer, with or without the leading <code>#</code>.
   * @param content The JSON text (a {@link CharSequence} or a {@link Document}); anything else,
   * a parsed JSON value for example, keeps no positions.
   * @return Start line, start column, end line, end column (1 based), all -1 when the value is not
   * found.
   */
  public static int[] resolveRange(String pointer, Object content) {
    String text = null;
    if (content instanceof CharSequence) {
      text = content.toString();
    } else if (content instanceof Document) {
      text = textOf((Document) content);
    }
    Found found = find(pointer, text);
    if (found == null) {
      return UNKNOWN.clone();
    }
    return new int[] {
        found.start.getLineNr(), found.start.getColumnNr(),
        found.end.getLineNr(), found.end.getColumnNr()};
  }

  /**
   * Finds where the value of a JSON pointer is.
   *
   * @param pointer The pointer, with or without the leading <code>#</code>.
   * @param root The JSON text; a parsed JSON value keeps no positions.
   * @return Start line, start column, end line, end column (1 based), all -1 when they cannot be
   * found: the editor then finds them from the pointer.
   */
  public static int[] getPointerPositions(String pointer, Object root) {
    return resolveRange(pointer, root);
  }

  /**
   * The XPath expression of the value of a JSON pointer, in the XML form of the document.
   *
   * @param pointer The pointer, with or without the leading <code>#</code>.
   * @param document The document.
   * @return The XPath expression, <code>null</code> when the value is not in the document.
   */
  public static String buildXPath(String pointer, Document document) {
    return toXPath(pointer, true, document);
  }

  /**
   * The XPath expression of the value of a JSON pointer, in the XML form of the document.
   *
   * @param pointer The pointer, with or without the leading <code>#</code>.
   * @param withIndexes <code>true</code> to give the position of each array item (<code>a[2]</code>);
   * <code>false</code> leaves them out, so the expression matches all the items.
   * @param document The document.
   * @return The XPath expression, <code>null</code> when the value is not in the document.
   */
  public static String toXPath(String pointer, boolean withIndexes, Document document) {
    return toXPath(pointer, withIndexes, textOf(document));
  }

  /**
   * The XPath expression of the value of a JSON pointer, in the XML form of JSON text.
   *
   * @param pointer The pointer, with or without the leading <code>#</code>.
   * @param withIndexes <code>true</code> to give the position of each array item.
   * @param text The JSON text.
   * @return The XPath expression, <code>null</code> when the value is not in the text.
   */
  public static String toXPath(String pointer, boolean withIndexes, String text) {
    Found found = find(pointer, text);
    if (found == null) {
      return null;
    }
    return withIndexes ? found.xpath : found.xpath.replaceAll("\\[\\d+\\]", "");
  }

  /**
   * The JSON pointer of an XPath expression of the XML form of a JSON document. Without the
   * document it cannot be told whether an element is an array item: a position
   * (<code>a[2]</code>) is taken as one, a name alone as a member.
   *
   * @param xpath The XPath expression, like <code>/JSON/a[2]/b</code>.
   * @param document The document, may be <code>null</code>.
   * @return The pointer. It keeps the <code>/JSON</code> root step, so <code>/JSON/a[2]/b</code>
   * gives <code>/JSON/a/1/b</code>.
   */
  public static String xpathToJsonPointer(String xpath, Document document) {
    StringBuilder pointer = new StringBuilder();
    if (xpath == null) {
      return "";
    }
    for (String step : xpath.split("/")) {
      if (step.isEmpty()) {
        continue;
      }
      String name = step;
      int index = -1;
      int bracket = step.indexOf('[');
      if (bracket > 0 && step.endsWith("]")) {
        name = step.substring(0, bracket);
        try {
          index = Integer.parseInt(step.substring(bracket + 1, step.length() - 1).trim());
        } catch (NumberFormatException e) {
          // A predicate that is not a position.
        }
      }
      int colon = name.indexOf(':');
      if (colon != -1) {
        name = name.substring(colon + 1);
      }
      pointer.append('/').append(escape(JSONUtil.unescapeXMLTagName(name)));
      if (index > 0) {
        pointer.append('/').append(index - 1);
      }
    }
    return pointer.toString();
  }

  /**
   * Splits a JSON pointer.
   *
   * @param pointer The pointer, with or without the leading <code>#</code>.
   * @return Its decoded steps.
   */
  static List<String> steps(String pointer) {
    String p = stripHash(pointer);
    if (p.isEmpty()) {
      return Collections.emptyList();
    }
    List<String> steps = new ArrayList<>();
    String[] parts = p.substring(p.startsWith("/") ? 1 : 0).split("/", -1);
    for (String part : parts) {
      steps.add(part.replace("~1", "/").replace("~0", "~"));
    }
    return steps;
  }

  /**
   * @param step A step of a pointer.
   * @return It escaped.
   */
  private static String escape(String step) {
    return step.replace("~", "~0").replace("/", "~1");
  }

  /**
   * @param pointer A pointer, may be <code>null</code>.
   * @return It without the leading <code>#</code>, percent decoded.
   */
  private static String stripHash(String pointer) {
    if (pointer == null) {
      return "";
    }
    String p = pointer;
    if (p.startsWith("#")) {
      p = p.substring(1);
      try {
        p = java.net.URLDecoder.decode(p.replace("+", "%2B"), "UTF-8");
      } catch (java.io.UnsupportedEncodingException | IllegalArgumentException e) {
        // Kept as it is.
      }
    }
    return p;
  }

  /**
   * @param document A document, may be <code>null</code>.
   * @return Its text, <code>null</code> when there is none.
   */
  private static String textOf(Document document) {
    if (document == null) {
      return null;
    }
    try {
      return document.getText(0, document.getLength());
    } catch (BadLocationException e) {
      return null;
    }
  }

  /**
   * Finds the value of a pointer in JSON text.
   *
   * @param pointer The pointer.
   * @param text The text, may be <code>null</code>.
   * @return Where the value is, <code>null</code> when it is not there or the text is not JSON up
   * to it.
   */
  private static Found find(String pointer, String text) {
    if (text == null) {
      return null;
    }
    List<String> steps = steps(pointer);
    StringBuilder xpath = new StringBuilder("/").append(ROOT);
    try (JsonParser parser = FACTORY.createParser(text)) {
      JsonToken token = parser.nextToken();
      if (token == null) {
        return null;
      }
      // The name elements of the items of the array being walked get.
      String arrayName = ARRAY;
      boolean atRoot = true;
      for (String step : steps) {
        if (token == JsonToken.START_OBJECT) {
          boolean found = false;
          while ((token = parser.nextToken()) == JsonToken.FIELD_NAME) {
            String name = parser.currentName();
            token = parser.nextToken();
            if (step.equals(name)) {
              found = true;
              break;
            }
            parser.skipChildren();
          }
          if (!found) {
            return null;
          }
          arrayName = JSONUtil.escapeIllegalXMLChars(step);
          if (token != JsonToken.START_ARRAY) {
            xpath.append('/').append(arrayName);
          }
        } else if (token == JsonToken.START_ARRAY) {
          int index;
          try {
            index = Integer.parseInt(step);
          } catch (NumberFormatException e) {
            return null;
          }
          if (index < 0) {
            return null;
          }
          token = parser.nextToken();
          for (int i = 0; i < index && token != JsonToken.END_ARRAY; i++) {
            parser.skipChildren();
            token = parser.nextToken();
          }
          if (token == null || token == JsonToken.END_ARRAY) {
            return null;
          }
          xpath.append('/').append(arrayName).append('[').append(index + 1).append(']');
        } else {
          return null;
        }
        atRoot = false;
      }
      if (token == JsonToken.START_ARRAY) {
        // The array itself: all its items.
        xpath.append('/').append(atRoot ? ARRAY : arrayName);
      }
      Found found = new Found();
      found.start = parser.currentTokenLocation();
      if (token == JsonToken.START_OBJECT || token == JsonToken.START_ARRAY) {
        parser.skipChildren();
      } else {
        // Reads the whole value, so the location is after it.
        parser.getText();
        parser.finishToken();
      }
      found.end = parser.currentLocation();
      found.xpath = xpath.toString();
      return found;
    } catch (IOException e) {
      return null;
    }
  }
}
