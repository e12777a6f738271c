package org.json.oxygen;

import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stand-in for the utilities of the editor's extended org.json: reading any JSON value and
 * escaping JSON names into XML names and back. Parsing is org.json's.
 */
public final class JSONUtil {

  /** Start of an escaped character in an XML name: <code>_xHHHH_</code>. */
  private static final String ESCAPE_START = "_x";

  /**
   * Utility class.
   */
  private JSONUtil() {
  }

  /**
   * Reads the JSON value that a tokener starts with.
   *
   * @param tokener The tokener.
   * @param strict <code>true</code> when nothing but white space may follow the value.
   * @return A JSONObject, a JSONArray or a simple value.
   * @throws JSONException The text is no JSON, or text follows the value in strict mode.
   */
  public static Object createJsonInstance(JSONTokener tokener, boolean strict) {
    Object value = tokener.nextValue();
    if (strict && tokener.nextClean() != 0) {
      throw tokener.syntaxError("Unexpected text after the JSON value");
    }
    return value;
  }

  /**
   * @param reader A JSON text.
   * @return The JSON value it holds.
   * @throws JSONException The text is no JSON.
   */
  public static Object createJsonInstance(Reader reader) {
    return createJsonInstance(new JSONTokener(reader), true);
  }

  /**
   * @param json A JSON text.
   * @return The JSON value it holds.
   * @throws JSONException The text is no JSON.
   */
  public static Object createJsonInstance(String json) {
    return createJsonInstance(new JSONTokener(json), true);
  }

  /**
   * @param value A JSON value.
   * @return <code>true</code> for an object or an array.
   */
  public static boolean isComplexValue(Object value) {
    return value instanceof JSONObject || value instanceof JSONArray;
  }

  /**
   * @param content A JSON text.
   * @return What it holds at the top, judged by its first character.
   */
  public static JSONType getType(String content) {
    String trimmed = content == null ? "" : content.trim();
    if (trimmed.startsWith("{")) {
      return JSONType.OBJECT_TYPE;
    } else if (trimmed.startsWith("[")) {
      return JSONType.ARRAY_TYPE;
    }
    return JSONType.SIMPLE_TYPE;
  }

  /**
   * Escapes the characters that cannot stand in an XML name as <code>_xHHHH_</code>
   * (hexadecimal code), and a leading character that cannot start one.
   *
   * @param name A JSON name.
   * @return The XML name.
   */
  public static String escapeIllegalXMLChars(String name) {
    StringBuilder sb = new StringBuilder(name.length());
    for (int i = 0; i < name.length(); i++) {
      char c = name.charAt(i);
      boolean ok = i == 0 ? isNameStart(c) : isNameChar(c);
      if (ok && !(c == '_' && name.startsWith(ESCAPE_START, i))) {
        sb.append(c);
      } else {
        sb.append(ESCAPE_START).append(String.format("%04X", (int) c)).append('_');
      }
    }
    return sb.toString();
  }

  /**
   * Reverses {@link #escapeIllegalXMLChars(String)}.
   *
   * @param tagName An XML name.
   * @return The JSON name.
   */
  public static String unescapeXMLTagName(String tagName) {
    StringBuilder sb = new StringBuilder(tagName.length());
    int i = 0;
    while (i < tagName.length()) {
      if (tagName.startsWith(ESCAPE_START, i) && i + 7 <= tagName.length() && tagName.charAt(i + 6) == '_') {
        try {
          sb.append((char) Integer.parseInt(tagName.substring(i + 2, i + 6), 16));
          i += 7;
          continue;
        } catch (NumberFormatException e) {
          // Not an escape.
        }
      }
      sb.append(tagName.charAt(i));
      i++;
    }
    return sb.toString();
  }

  /**
   * @param c A character.
   * @return <code>true</code> if it can start an XML name.
   */
  private static boolean isNameStart(char c) {
    return Character.isLetter(c) || c == '_';
  }

  /**
   * @param c A character.
   * @return <code>true</code> if it can stand inside an XML name.
   */
  private static boolean isNameChar(char c) {
    return isNameStart(c) || Character.isDigit(c) || c == '-' || c == '.';
  }
}
