package org.json.oxygen;

import java.io.Reader;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;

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
   * @param keepOrder <code>true</code> to keep the order of the keys; the objects of org.json
   * do not keep it, so with this stand-in the order is lost either way.
   * @return A JSONObject, a JSONArray or a simple value.
   * @throws JSONException The text is no JSON.
   */
  public static Object createJsonInstance(JSONTokener tokener, boolean keepOrder) {
    return tokener.nextValue();
  }

  /**
   * Reads a whole JSON document.
   *
   * @param tokener The tokener of the document.
   * @return The JSON value it holds.
   * @throws JSONException The text is no JSON, or text follows the value.
   */
  private static Object readDocument(JSONTokener tokener) {
    Object value = tokener.nextValue();
    if (tokener.nextClean() != 0) {
      throw tokener.syntaxError("Unexpected text after the JSON value");
    }
    return value;
  }

  /**
   * @param reader A JSON document.
   * @return The JSON value it holds.
   * @throws JSONException The text is no JSON, or text follows the value.
   */
  public static Object createJsonInstance(Reader reader) {
    return readDocument(new JSONTokener(reader));
  }

  /**
   * @param json A JSON document.
   * @return The JSON value it holds.
   * @throws JSONException The text is no JSON, or text follows the value.
   */
  public static Object createJsonInstance(String json) {
    return readDocument(new JSONTokener(json));
  }

  /**
   * Writes a JSON value indented, as the extended library's <code>toString(indent, sortKeys,
   * useTabs)</code> of objects and arrays does.
   *
   * @param json A JSONObject, a JSONArray or a simple value.
   * @param indent The spaces of one level.
   * @param sortKeys <code>true</code> to write the keys of objects in alphabetical order.
   * @param useTabs <code>true</code> to indent each level with a tab instead of spaces.
   * @return The JSON text.
   */
  public static String toString(Object json, int indent, boolean sortKeys, boolean useTabs) {
    StringBuilder sb = new StringBuilder();
    String unit = useTabs ? "\t" : " ".repeat(Math.max(0, indent));
    write(sb, json, unit, 0, sortKeys);
    return sb.toString();
  }

  /**
   * @param sb Receives the text.
   * @param value The value to write.
   * @param unit The indent of one level.
   * @param level The level of the value.
   * @param sortKeys <code>true</code> to sort the keys of objects.
   */
  private static void write(StringBuilder sb, Object value, String unit, int level, boolean sortKeys) {
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      java.util.List<String> keys = new java.util.ArrayList<>(object.keySet());
      if (sortKeys) {
        java.util.Collections.sort(keys);
      }
      if (keys.isEmpty()) {
        sb.append("{}");
        return;
      }
      sb.append('{');
      for (int i = 0; i < keys.size(); i++) {
        sb.append(i > 0 ? ",\n" : "\n").append(unit.repeat(level + 1)).append(JSONObject.quote(keys.get(i)))
            .append(unit.isEmpty() ? ":" : ": ");
        write(sb, object.opt(keys.get(i)), unit, level + 1, sortKeys);
      }
      sb.append('\n').append(unit.repeat(level)).append('}');
    } else if (value instanceof JSONArray) {
      JSONArray array = (JSONArray) value;
      if (array.isEmpty()) {
        sb.append("[]");
        return;
      }
      sb.append('[');
      for (int i = 0; i < array.length(); i++) {
        sb.append(i > 0 ? ",\n" : "\n").append(unit.repeat(level + 1));
        write(sb, array.opt(i), unit, level + 1, sortKeys);
      }
      sb.append('\n').append(unit.repeat(level)).append(']');
    } else {
      sb.append(JSONObject.valueToString(value));
    }
  }

  /**
   * Writes a JSON value as XML, as org.json's <code>XML.toString</code> does, with the root
   * attributes of the conversion options (the top properties and schema fragment) on the root
   * element.
   *
   * @param json The JSON value.
   * @param rootName The root element name, <code>null</code> for none.
   * @param options The conversion options.
   * @return The XML.
   * @throws JSONException The value cannot be written.
   */
  public static String toXml(Object json, String rootName, JSONConversionOptions options) {
    String xml = XML.toString(json, rootName, options);
    String rootAttributes = options.getTopPropertiesAttributeValue();
    String startTag = "<" + rootName + ">";
    if (rootName != null && rootAttributes != null && xml.startsWith(startTag)) {
      xml = "<" + rootName + rootAttributes + xml.substring(startTag.length() - 1);
    }
    return xml;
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
