package ro.dalvetec.exml.editor.json.schema.fromxsd;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.json.schema.conversion.ui.FileConversionAction;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.xsd.documentation.DocumentationPage;

/**
 * The "XSD to JSON Schema" action of the Tools menu: writes a JSON Schema (2020-12) for the
 * documents of an XML Schema: the global elements become the properties of the root object, the
 * named types its definitions; an element's content becomes an object whose properties are its
 * child elements and attributes (required unless optional, arrays when they repeat), a simple type
 * the JSON type of its built-in base, with its enumeration.
 */
public class XsdToJsonSchemaAction extends FileConversionAction {

  /** The XML Schema namespace. */
  private static final String XS_NS = "http://www.w3.org/2001/XMLSchema";

  /**
   * @param editorManager The editors, where the JSON Schema is opened.
   * @param translator The translator.
   * @param key The key of the action name.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public XsdToJsonSchemaAction(DitaMapEditorManager editorManager, Translator translator, String key,
      String category, boolean enabled) {
    super(editorManager, translator, key, category, enabled, new String[] {"xsd"}, "json");
  }

  @Override
  protected URL convert(URL input, File output) throws IOException {
    JSONObject schema = toJsonSchema(DocumentationPage.parse(input).getDocumentElement());
    Files.write(output.toPath(), schema.toString(2).getBytes(StandardCharsets.UTF_8));
    return URLUtil.correct(output);
  }

  /**
   * @param xsd The root of an XML Schema.
   * @return The JSON Schema of its documents.
   */
  static JSONObject toJsonSchema(Element xsd) {
    JSONObject schema = new JSONObject();
    schema.put("$schema", "https://json-schema.org/draft/2020-12/schema");
    schema.put("type", "object");
    JSONObject properties = new JSONObject();
    JSONObject defs = new JSONObject();
    for (Element child : children(xsd)) {
      String name = child.getAttribute("name");
      switch (child.getLocalName()) {
        case "element":
          properties.put(name, elementSchema(child));
          break;
        case "complexType":
          defs.put(name, complexTypeSchema(child));
          break;
        case "simpleType":
          defs.put(name, simpleTypeSchema(child));
          break;
        default:
          break;
      }
    }
    schema.put("properties", properties);
    if (!defs.isEmpty()) {
      schema.put("$defs", defs);
    }
    return schema;
  }

  /**
   * @return The schema of an element's value.
   */
  private static JSONObject elementSchema(Element element) {
    if (element.hasAttribute("ref")) {
      return new JSONObject().put("$ref", "#/properties/" + localName(element.getAttribute("ref")));
    }
    if (element.hasAttribute("type")) {
      return typeReference(element.getAttribute("type"));
    }
    for (Element child : children(element)) {
      if ("complexType".equals(child.getLocalName())) {
        return complexTypeSchema(child);
      } else if ("simpleType".equals(child.getLocalName())) {
        return simpleTypeSchema(child);
      }
    }
    return new JSONObject().put("type", "string");
  }

  /**
   * @return The schema of a complex type: an object of its attributes and child elements.
   */
  private static JSONObject complexTypeSchema(Element type) {
    JSONObject schema = new JSONObject().put("type", "object");
    JSONObject properties = new JSONObject();
    JSONArray required = new JSONArray();
    addParticles(type, properties, required);
    schema.put("properties", properties);
    if (!required.isEmpty()) {
      schema.put("required", required);
    }
    return schema;
  }

  /**
   * Adds the attributes and child elements declared under a complex type (through its sequences,
   * choices, alls and extensions).
   */
  private static void addParticles(Element parent, JSONObject properties, JSONArray required) {
    for (Element child : children(parent)) {
      String kind = child.getLocalName();
      if ("element".equals(kind)) {
        String name = child.hasAttribute("ref") ? localName(child.getAttribute("ref")) : child.getAttribute("name");
        JSONObject value = elementSchema(child);
        String max = child.getAttribute("maxOccurs");
        if (!max.isEmpty() && !"1".equals(max)) {
          value = new JSONObject().put("type", "array").put("items", value);
        }
        properties.put(name, value);
        if (!"0".equals(child.getAttribute("minOccurs")) && !"choice".equals(parent.getLocalName())) {
          required.put(name);
        }
      } else if ("attribute".equals(kind)) {
        String name = child.hasAttribute("ref") ? localName(child.getAttribute("ref")) : child.getAttribute("name");
        properties.put(name, child.hasAttribute("type") ? typeReference(child.getAttribute("type"))
            : simpleTypeSchema(child));
        if ("required".equals(child.getAttribute("use"))) {
          required.put(name);
        }
      } else if ("sequence".equals(kind) || "choice".equals(kind) || "all".equals(kind)
          || "complexContent".equals(kind) || "simpleContent".equals(kind) || "extension".equals(kind)
          || "restriction".equals(kind)) {
        addParticles(child, properties, required);
      }
    }
  }

  /**
   * @return The schema of a simple type: the JSON type of its base, with its enumeration.
   */
  private static JSONObject simpleTypeSchema(Element type) {
    for (Element child : children(type)) {
      if ("restriction".equals(child.getLocalName())) {
        JSONObject schema = child.hasAttribute("base") ? typeReference(child.getAttribute("base"))
            : new JSONObject().put("type", "string");
        JSONArray values = new JSONArray();
        for (Element facet : children(child)) {
          if ("enumeration".equals(facet.getLocalName())) {
            values.put(facet.getAttribute("value"));
          } else if ("pattern".equals(facet.getLocalName())) {
            schema.put("pattern", facet.getAttribute("value"));
          }
        }
        if (!values.isEmpty()) {
          schema.put("enum", values);
        }
        return schema;
      } else if ("list".equals(child.getLocalName())) {
        return new JSONObject().put("type", "array");
      }
    }
    return new JSONObject().put("type", "string");
  }

  /**
   * @param qname The name of a type.
   * @return The JSON type of a built-in type, a reference to the definition of a named one.
   */
  private static JSONObject typeReference(String qname) {
    String name = localName(qname);
    switch (name) {
      case "boolean":
        return new JSONObject().put("type", "boolean");
      case "decimal": case "float": case "double":
        return new JSONObject().put("type", "number");
      case "integer": case "int": case "long": case "short": case "byte": case "nonNegativeInteger":
      case "positiveInteger": case "negativeInteger": case "nonPositiveInteger": case "unsignedInt":
      case "unsignedLong": case "unsignedShort": case "unsignedByte":
        return new JSONObject().put("type", "integer");
      case "date":
        return new JSONObject().put("type", "string").put("format", "date");
      case "dateTime":
        return new JSONObject().put("type", "string").put("format", "date-time");
      case "anyURI":
        return new JSONObject().put("type", "string").put("format", "uri");
      default:
        // A type of the schema namespace not listed is textual; another one is a definition.
        return qname.contains(":") && !isSchemaPrefix(qname) || !qname.contains(":") && !isBuiltIn(name)
            ? new JSONObject().put("$ref", "#/$defs/" + name) : new JSONObject().put("type", "string");
    }
  }

  /**
   * @return <code>true</code> for the usual prefixes of the schema namespace.
   */
  private static boolean isSchemaPrefix(String qname) {
    return qname.startsWith("xs:") || qname.startsWith("xsd:");
  }

  /**
   * @return <code>true</code> for the textual built-in types written with no prefix.
   */
  private static boolean isBuiltIn(String name) {
    return "string".equals(name) || "token".equals(name) || "normalizedString".equals(name)
        || "ID".equals(name) || "IDREF".equals(name) || "NMTOKEN".equals(name) || "Name".equals(name)
        || "NCName".equals(name) || "QName".equals(name) || "language".equals(name);
  }

  /**
   * @return The name without its prefix.
   */
  private static String localName(String qname) {
    return qname.substring(qname.indexOf(':') + 1);
  }

  /**
   * @return The child elements of the schema namespace.
   */
  private static java.util.List<Element> children(Element parent) {
    java.util.List<Element> children = new java.util.ArrayList<>();
    for (Node child = parent.getFirstChild(); child != null; child = child.getNextSibling()) {
      if (child.getNodeType() == Node.ELEMENT_NODE && XS_NS.equals(child.getNamespaceURI())) {
        children.add((Element) child);
      }
    }
    return children;
  }
}
