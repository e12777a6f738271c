package org.json.oxygen;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.LinkedHashMap;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;
import org.json.XML;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Stand-in for the utilities of the editor's extended org.json: reading any JSON value (its objects
 * keeping the order of their members), converting JSON to XML and back, and escaping JSON names
 * into XML names and back. Parsing is org.json's.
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
   * The map of the members of org.json's objects, which this stand-in gives a map that keeps the
   * order of the text, as the extended library's objects do; <code>null</code> when it cannot.
   */
  private static final Field MEMBERS = membersField();

  /**
   * @return The field of the members of an org.json object, accessible; <code>null</code> when
   *     it cannot be had.
   */
  private static Field membersField() {
    try {
      Field field = JSONObject.class.getDeclaredField("map");
      field.setAccessible(true);
      return field;
    } catch (ReflectiveOperationException | RuntimeException e) {
      return null;
    }
  }

  /**
   * @return A new empty object whose members keep the order they are put in.
   */
  private static JSONObject newObject() {
    JSONObject object = new JSONObject();
    if (MEMBERS != null) {
      try {
        MEMBERS.set(object, new LinkedHashMap<String, Object>());
      } catch (IllegalAccessException e) {
        // The object keeps org.json's own map, in no order.
      }
    }
    return object;
  }

  /**
   * Reads the JSON value that a tokener starts with; the members of its objects keep the order
   * of the text (so they do whatever the flag says).
   *
   * @param tokener The tokener.
   * @param keepOrder <code>true</code> when the order of the keys must be kept.
   * @return A JSONObject, a JSONArray or a simple value.
   * @throws JSONException The text is no JSON.
   */
  public static Object createJsonInstance(JSONTokener tokener, boolean keepOrder) {
    return readValue(tokener);
  }

  /**
   * Reads a value as org.json's tokener does, its objects keeping the order of their members.
   *
   * @param tokener The tokener.
   * @return A JSONObject, a JSONArray or a simple value.
   * @throws JSONException The text is no JSON.
   */
  private static Object readValue(JSONTokener tokener) {
    char c = tokener.nextClean();
    if (c == '{') {
      JSONObject object = newObject();
      while (true) {
        c = tokener.nextClean();
        if (c == 0) {
          throw tokener.syntaxError("A JSONObject text must end with '}'");
        } else if (c == '}') {
          return object;
        }
        tokener.back();
        Object key = tokener.nextValue();
        if (key instanceof JSONObject || key instanceof JSONArray) {
          throw tokener.syntaxError("A JSONObject key must be a string");
        }
        if (tokener.nextClean() != ':') {
          throw tokener.syntaxError("Expected a ':' after a key");
        }
        String name = key.toString();
        if (object.has(name)) {
          throw tokener.syntaxError("Duplicate key \"" + name + "\"");
        }
        object.put(name, readValue(tokener));
        c = tokener.nextClean();
        if (c == '}') {
          return object;
        } else if (c != ',') {
          throw tokener.syntaxError("Expected a ',' or '}'");
        }
      }
    } else if (c == '[') {
      JSONArray array = new JSONArray();
      c = tokener.nextClean();
      if (c == ']') {
        return array;
      }
      tokener.back();
      while (true) {
        array.put(readValue(tokener));
        c = tokener.nextClean();
        if (c == ']') {
          return array;
        } else if (c != ',') {
          throw tokener.syntaxError("Expected a ',' or ']'");
        }
      }
    }
    tokener.back();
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
    Object value = readValue(tokener);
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
   * element. The names of the members are escaped into XML names
   * ({@link #escapeIllegalXMLChars(String)}): <code>$schema</code> is written
   * <code>_x0024_schema</code>, which {@link #toJSONObject(String, boolean, boolean)} reads back.
   *
   * @param json The JSON value.
   * @param rootName The root element name, <code>null</code> for none.
   * @param options The conversion options.
   * @return The XML.
   * @throws JSONException The value cannot be written.
   */
  public static String toXml(Object json, String rootName, JSONConversionOptions options) {
    String xml = XML.toString(withXmlNames(json), rootName, options);
    String rootAttributes = options.getTopPropertiesAttributeValue();
    String startTag = "<" + rootName + ">";
    if (rootName != null && rootAttributes != null && xml.startsWith(startTag)) {
      xml = "<" + rootName + rootAttributes + xml.substring(startTag.length() - 1);
    }
    return xml;
  }

  /**
   * @param value A JSON value.
   * @return The value with the names of its members, at every depth, escaped into XML names
   *     ({@link #escapeIllegalXMLChars(String)}).
   */
  private static Object withXmlNames(Object value) {
    if (value instanceof JSONObject) {
      JSONObject object = (JSONObject) value;
      JSONObject escaped = newObject();
      for (String key : object.keySet()) {
        escaped.put(escapeIllegalXMLChars(key), withXmlNames(object.opt(key)));
      }
      return escaped;
    } else if (value instanceof JSONArray) {
      JSONArray escaped = new JSONArray();
      for (Object item : (JSONArray) value) {
        escaped.put(withXmlNames(item));
      }
      return escaped;
    }
    return value;
  }

  /**
   * Reads XML as JSON, as the extended library's <code>XML.toJSONObject(String, boolean,
   * boolean)</code> does: each element becomes a member named by its name (unescaped, see
   * {@link #unescapeXMLTagName(String)}), in the order of the document; the elements of the same
   * name beside each other become an array; an element of text only becomes the value its text
   * reads as (a number, a boolean, null or a string); attributes become members.
   *
   * @param xml The XML.
   * @param preventDeepNest <code>true</code> for the XML form of a JSON document: its root only
   *     wraps the document, and the attributes it carries (the top properties and the schema, see
   *     {@link #toXml(Object, String, JSONConversionOptions)}) are no members.
   * @param attributeMarkers <code>true</code> when the root carries the schema attribute of the XML
   *     form of a JSON schema: the attributes of the root are no members either.
   * @return An object holding the member of the root element.
   * @throws JSONException The XML is not well-formed.
   */
  public static JSONObject toJSONObject(String xml, boolean preventDeepNest, boolean attributeMarkers) {
    Element root;
    try {
      DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
      factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
      root = factory.newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    } catch (ParserConfigurationException | SAXException | IOException e) {
      throw new JSONException(e.getMessage(), e);
    }
    JSONObject result = newObject();
    result.put(unescapeXMLTagName(root.getTagName()), toJson(root, !preventDeepNest && !attributeMarkers));
    return result;
  }

  /**
   * @param element An element.
   * @param withAttributes <code>false</code> to leave out its attributes.
   * @return The JSON value of the element.
   */
  private static Object toJson(Element element, boolean withAttributes) {
    JSONObject object = newObject();
    if (withAttributes) {
      NamedNodeMap attributes = element.getAttributes();
      for (int i = 0; i < attributes.getLength(); i++) {
        Node attribute = attributes.item(i);
        object.put(unescapeXMLTagName(attribute.getNodeName()), JSONObject.stringToValue(attribute.getNodeValue()));
      }
    }
    StringBuilder text = new StringBuilder();
    boolean hasElements = false;
    for (Node child = element.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE) {
        hasElements = true;
        object.accumulate(unescapeXMLTagName(child.getNodeName()), toJson((Element) child, true));
      } else if (child.getNodeType() == Node.TEXT_NODE || child.getNodeType() == Node.CDATA_SECTION_NODE) {
        text.append(child.getNodeValue());
      }
    }
    if (!hasElements && object.isEmpty()) {
      return text.length() == 0 ? "" : JSONObject.stringToValue(text.toString());
    }
    if (!text.toString().trim().isEmpty()) {
      object.accumulate("content", JSONObject.stringToValue(text.toString().trim()));
    }
    return object;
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
