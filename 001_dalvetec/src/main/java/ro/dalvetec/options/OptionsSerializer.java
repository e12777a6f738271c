package ro.dalvetec.options;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Writes option values (strings, numbers, URLs, files, arrays, serializable lists and maps and
 * persistent objects) as XML, and reads them back.
 * <p>
 * The document is a <code>serialized</code> element holding one value. A persistent object is an
 * <code>object</code> element with the class name and one <code>field</code> element for each
 * persistent field (not static, not transient, not named by
 * {@link PersistentObject#getNotPersistentFieldNames()}); its class needs a constructor with no
 * arguments. Maps are <code>map</code> elements of <code>entry</code> elements (key, value), arrays
 * are <code>array</code> elements with the component type, lists are <code>list</code> elements.
 */
public class OptionsSerializer {

  /**
   * The root element.
   */
  static final String ROOT = "serialized";

  /**
   * The class loader that loads the classes of persistent objects; <code>null</code> for the one
   * of this class.
   */
  private static volatile ClassLoader classLoader;

  /**
   * <code>true</code> to write a standalone document, starting with the XML declaration.
   */
  private boolean standalone;

  /**
   * Constructor.
   *
   * @param config The configuration of the options the serializer works for; the format does not
   *          depend on it.
   */
  public OptionsSerializer(Object config) {
    // The format is the same for every configuration.
  }

  /**
   * @param loader The class loader that loads the classes of persistent objects; <code>null</code>
   *          for the default one.
   */
  public static void setClassLoader(ClassLoader loader) {
    classLoader = loader;
  }

  /**
   * @param standalone <code>true</code> to write a standalone document, starting with the XML declaration.
   */
  public void setStandalone(boolean standalone) {
    this.standalone = standalone;
  }

  /**
   * Writes a value.
   *
   * @param value The value.
   * @param writer Where to write.
   * @param indent <code>true</code> to indent the elements.
   * @throws IOException If writing fails.
   * @throws ParserConfigurationException Never thrown by this format; kept for the callers.
   * @throws InvalidSuperclassException If a persistent object has a superclass that is not persistent.
   * @throws OptionsException If a value cannot be serialized.
   */
  public void serialize(Object value, Writer writer, boolean indent)
      throws IOException, ParserConfigurationException, InvalidSuperclassException, OptionsException {
    OptionsWriter out = new OptionsWriter(null);
    out.setOutput(writer, indent);
    if (standalone) {
      out.writeDeclaration();
    }
    out.start(ROOT);
    writeValue(out, value);
    out.end(ROOT);
    out.flush();
  }

  /**
   * Writes options in a file.
   *
   * @param writer The writer that formats the document.
   * @param options The options, by key.
   * @param file The file.
   * @param rootName The root element, <code>null</code> for the default one.
   * @param indent <code>true</code> to indent the elements.
   * @throws IOException If writing fails or a value cannot be serialized.
   */
  public static void write(OptionsWriter writer, Map<?, ?> options, File file, String rootName, boolean indent)
      throws IOException {
    try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
      OptionsWriter out = writer;
      out.setOutput(w, indent);
      String root = rootName == null ? ROOT : rootName;
      out.writeDeclaration();
      out.start(root);
      writeValue(out, options);
      out.end(root);
      out.flush();
    } catch (InvalidSuperclassException | OptionsException e) {
      throw new IOException(e.getMessage(), e);
    }
  }

  /**
   * Writes a value.
   *
   * @param out Where to write.
   * @param value The value.
   * @throws IOException If writing fails.
   * @throws InvalidSuperclassException If a persistent object has a superclass that is not persistent.
   * @throws OptionsException If the value cannot be serialized.
   */
  static void writeValue(OptionsWriter out, Object value) throws IOException, InvalidSuperclassException, OptionsException {
    if (value == null) {
      out.empty("null");
    } else if (value instanceof String || value instanceof Boolean || value instanceof Number
        || value instanceof Character) {
      out.text(value.getClass().getSimpleName(), value.toString());
    } else if (value instanceof URL) {
      out.text("URL", ((URL) value).toExternalForm());
    } else if (value instanceof File) {
      out.text("File", ((File) value).getPath());
    } else if (value.getClass().isArray()) {
      out.start("array", "type", value.getClass().getComponentType().getName());
      for (int i = 0; i < Array.getLength(value); i++) {
        writeValue(out, Array.get(value, i));
      }
      out.end("array");
    } else if (value instanceof Map) {
      out.start("map", "class", value.getClass().getName());
      for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
        out.start("entry");
        writeValue(out, entry.getKey());
        writeValue(out, entry.getValue());
        out.end("entry");
      }
      out.end("map");
    } else if (value instanceof Collection) {
      out.start("list", "class", value.getClass().getName());
      for (Object item : (Collection<?>) value) {
        writeValue(out, item);
      }
      out.end("list");
    } else if (value instanceof PersistentObject) {
      writeObject(out, (PersistentObject) value);
    } else {
      throw new OptionsException("Cannot serialize a value of the class " + value.getClass().getName());
    }
  }

  /**
   * Writes a persistent object, field by field.
   *
   * @param out Where to write.
   * @param po The object.
   * @throws IOException If writing fails.
   * @throws InvalidSuperclassException If a superclass is not persistent.
   * @throws OptionsException If a field cannot be serialized.
   */
  private static void writeObject(OptionsWriter out, PersistentObject po)
      throws IOException, InvalidSuperclassException, OptionsException {
    out.start("object", "class", po.getClass().getName());
    for (Field field : persistentFields(po)) {
      try {
        out.start("field", "name", field.getName());
        writeValue(out, field.get(po));
        out.end("field");
      } catch (IllegalAccessException e) {
        throw new OptionsException("Cannot read the field " + field + ": " + e.getMessage());
      }
    }
    out.end("object");
  }

  /**
   * @param po A persistent object.
   * @return Its persistent fields, from its class up to its first class that is not persistent.
   * @throws InvalidSuperclassException If a superclass is not persistent.
   */
  private static List<Field> persistentFields(PersistentObject po) throws InvalidSuperclassException {
    List<Field> fields = new ArrayList<>();
    String[] notPersistent = po.getNotPersistentFieldNames();
    for (Class<?> c = po.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
      if (!PersistentObject.class.isAssignableFrom(c)) {
        throw new InvalidSuperclassException("The superclass " + c.getName() + " of " + po.getClass().getName()
            + " is not persistent.");
      }
      for (Field field : c.getDeclaredFields()) {
        if (!field.isSynthetic() && PersistenceValidator.isPersistentField(field, notPersistent)) {
          field.setAccessible(true);
          fields.add(field);
        }
      }
    }
    return fields;
  }

  /**
   * Reads a value written by {@link #serialize(Object, Writer, boolean)}.
   *
   * @param reader Where to read from.
   * @return The value.
   * @throws IOException If reading fails.
   * @throws SAXException If the document is not well-formed or not in this format.
   * @throws ParserConfigurationException If no parser can be created.
   * @throws InvalidSuperclassException If a persistent object has a superclass that is not persistent.
   * @throws InvalidPersistentObjException If a persistent object is not valid.
   */
  public Object deserialize(Reader reader) throws IOException, SAXException, ParserConfigurationException,
      InvalidSuperclassException, InvalidPersistentObjException {
    return readRoot(parse(reader));
  }

  /**
   * Parses a document.
   *
   * @param reader Where to read from.
   * @return The root element.
   * @throws IOException If reading fails.
   * @throws SAXException If the document is not well-formed.
   * @throws ParserConfigurationException If no parser can be created.
   */
  static Element parse(Reader reader) throws IOException, SAXException, ParserConfigurationException {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
    factory.setExpandEntityReferences(false);
    DocumentBuilder builder = factory.newDocumentBuilder();
    Document doc = builder.parse(new InputSource(reader));
    return doc.getDocumentElement();
  }

  /**
   * @param root A root element.
   * @return The value it holds, <code>null</code> if it holds none.
   * @throws SAXException If a value is not in this format.
   * @throws InvalidSuperclassException If a persistent object has a superclass that is not persistent.
   * @throws InvalidPersistentObjException If a persistent object is not valid.
   */
  static Object readRoot(Element root) throws SAXException, InvalidSuperclassException, InvalidPersistentObjException {
    List<Element> children = children(root);
    return children.isEmpty() ? null : readValue(children.get(0));
  }

  /**
   * @param parent An element.
   * @return Its child elements.
   */
  private static List<Element> children(Element parent) {
    List<Element> list = new ArrayList<>();
    for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
      if (n.getNodeType() == Node.ELEMENT_NODE) {
        list.add((Element) n);
      }
    }
    return list;
  }

  /**
   * Reads a value.
   *
   * @param e The element of the value.
   * @return The value.
   * @throws SAXException If the element is not in this format.
   * @throws InvalidSuperclassException If a persistent object has a superclass that is not persistent.
   * @throws InvalidPersistentObjException If a persistent object is not valid.
   */
  static Object readValue(Element e) throws SAXException, InvalidSuperclassException, InvalidPersistentObjException {
    String name = e.getTagName();
    String text = e.getTextContent();
    try {
      switch (name) {
        case "null":
          return null;
        case "String":
          return text;
        case "Boolean":
          return Boolean.valueOf(text);
        case "Integer":
          return Integer.valueOf(text.trim());
        case "Long":
          return Long.valueOf(text.trim());
        case "Short":
          return Short.valueOf(text.trim());
        case "Byte":
          return Byte.valueOf(text.trim());
        case "Float":
          return Float.valueOf(text.trim());
        case "Double":
          return Double.valueOf(text.trim());
        case "Character":
          return text.isEmpty() ? null : text.charAt(0);
        case "URL":
          return new URL(text.trim());
        case "File":
          return new File(text);
        case "array":
          return readArray(e);
        case "list":
          return readList(e);
        case "map":
          return readMap(e);
        case "object":
          return readObject(e);
        default:
          throw new SAXException("Unknown value element: " + name);
      }
    } catch (IOException | java.lang.NumberFormatException e1) {
      throw new SAXException("Invalid " + name + " value: " + text, e1);
    }
  }

  /**
   * @param e An <code>array</code> element.
   * @return The array.
   * @throws SAXException If the component type is unknown.
   * @throws InvalidSuperclassException If a persistent object has a superclass that is not persistent.
   * @throws InvalidPersistentObjException If a persistent object is not valid.
   */
  private static Object readArray(Element e) throws SAXException, InvalidSuperclassException, InvalidPersistentObjException {
    Class<?> type = loadClass(e.getAttribute("type"));
    List<Element> items = children(e);
    Object array = Array.newInstance(type, items.size());
    for (int i = 0; i < items.size(); i++) {
      Array.set(array, i, readValue(items.get(i)));
    }
    return array;
  }

  /**
   * @param e A <code>list</code> element.
   * @return The list.
   * @throws SAXException If the class is unknown.
   * @throws InvalidSuperclassException If a persistent object has a superclass that is not persistent.
   * @throws InvalidPersistentObjException If a persistent object is not valid.
   */
  @SuppressWarnings("unchecked")
  private static Object readList(Element e) throws SAXException, InvalidSuperclassException, InvalidPersistentObjException {
    Collection<Object> list = (Collection<Object>) newInstance(e.getAttribute("class"), SerializableList.class);
    for (Element item : children(e)) {
      list.add(readValue(item));
    }
    return list;
  }

  /**
   * @param e A <code>map</code> element.
   * @return The map.
   * @throws SAXException If the class is unknown.
   * @throws InvalidSuperclassException If a persistent object has a superclass that is not persistent.
   * @throws InvalidPersistentObjException If a persistent object is not valid.
   */
  @SuppressWarnings("unchecked")
  private static Object readMap(Element e) throws SAXException, InvalidSuperclassException, InvalidPersistentObjException {
    Map<Object, Object> map = (Map<Object, Object>) newInstance(e.getAttribute("class"), HashMap.class);
    for (Element entry : children(e)) {
      List<Element> kv = children(entry);
      if (kv.size() == 2) {
        map.put(readValue(kv.get(0)), readValue(kv.get(1)));
      }
    }
    return map;
  }

  /**
   * @param e An <code>object</code> element.
   * @return The persistent object.
   * @throws SAXException If the class is unknown or is no persistent object.
   * @throws InvalidSuperclassException If a superclass is not persistent.
   * @throws InvalidPersistentObjException If the object is not valid.
   */
  private static Object readObject(Element e) throws SAXException, InvalidSuperclassException, InvalidPersistentObjException {
    Object instance = newInstance(e.getAttribute("class"), null);
    if (!(instance instanceof PersistentObject)) {
      throw new SAXException("Not a persistent object: " + e.getAttribute("class"));
    }
    PersistentObject po = (PersistentObject) instance;
    Map<String, Field> fields = new HashMap<>();
    for (Field field : persistentFields(po)) {
      fields.putIfAbsent(field.getName(), field);
    }
    for (Element fe : children(e)) {
      Field field = fields.get(fe.getAttribute("name"));
      List<Element> value = children(fe);
      if (field != null && !value.isEmpty()) {
        setField(po, field, readValue(value.get(0)));
      }
    }
    po.checkValid();
    return po;
  }

  /**
   * Sets a field, converting arrays to the field's component type.
   *
   * @param po The object.
   * @param field The field.
   * @param value The value.
   * @throws SAXException If the value does not fit the field.
   */
  private static void setField(PersistentObject po, Field field, Object value) throws SAXException {
    try {
      if (value != null && value.getClass().isArray() && field.getType().isArray()
          && !field.getType().isInstance(value)) {
        Object converted = Array.newInstance(field.getType().getComponentType(), Array.getLength(value));
        for (int i = 0; i < Array.getLength(value); i++) {
          Array.set(converted, i, Array.get(value, i));
        }
        value = converted;
      }
      if (value == null && field.getType().isPrimitive()) {
        return;
      }
      if (Modifier.isFinal(field.getModifiers()) && Modifier.isStatic(field.getModifiers())) {
        return;
      }
      field.set(po, value);
    } catch (IllegalAccessException | IllegalArgumentException e) {
      throw new SAXException("Cannot set the field " + field + ": " + e.getMessage(), e);
    }
  }

  /**
   * @param className A class name, may be empty.
   * @param fallback The class to use for an empty name, may be <code>null</code>.
   * @return A new instance of the class.
   * @throws SAXException If the class is unknown or cannot be instantiated.
   */
  private static Object newInstance(String className, Class<?> fallback) throws SAXException {
    try {
      Class<?> c = className == null || className.isEmpty() ? fallback : loadClass(className);
      if (c == null) {
        throw new SAXException("No class given");
      }
      java.lang.reflect.Constructor<?> constructor = c.getDeclaredConstructor();
      constructor.setAccessible(true);
      return constructor.newInstance();
    } catch (ReflectiveOperationException | RuntimeException e) {
      if (fallback != null && e instanceof NoSuchMethodException) {
        // A wrapper with no constructor of its own (a synchronized or unmodifiable map or list).
        return newInstance(null, fallback);
      }
      throw new SAXException("Cannot create an instance of " + className + ": " + e, e);
    }
  }

  /**
   * @param name A class name or the name of a primitive type.
   * @return The class.
   * @throws SAXException If the class is unknown.
   */
  private static Class<?> loadClass(String name) throws SAXException {
    switch (name) {
      case "int": return int.class;
      case "long": return long.class;
      case "boolean": return boolean.class;
      case "double": return double.class;
      case "float": return float.class;
      case "short": return short.class;
      case "byte": return byte.class;
      case "char": return char.class;
      default:
        break;
    }
    ClassLoader loader = classLoader;
    try {
      return Class.forName(name, true, loader != null ? loader : OptionsSerializer.class.getClassLoader());
    } catch (ClassNotFoundException e) {
      if (loader != null) {
        try {
          return Class.forName(name);
        } catch (ClassNotFoundException e1) {
          // Reported below.
        }
      }
      throw new SAXException("Unknown class: " + name, e);
    }
  }
}
