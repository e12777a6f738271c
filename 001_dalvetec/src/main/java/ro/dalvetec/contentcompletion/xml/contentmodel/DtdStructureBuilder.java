package ro.dalvetec.contentcompletion.xml.contentmodel;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;

/**
 * Builds the element structure of a DTD (its element declarations) or of an XML document (the
 * elements, children, text and attributes found in it), and writes the latter as a DTD.
 */
public class DtdStructureBuilder {

  private static final Logger logger = LoggerFactory.getLogger(DtdStructureBuilder.class.getName());

  /**
   * Content model names that are not elements.
   */
  private static final Set<String> KEYWORDS = new LinkedHashSet<String>(
      java.util.Arrays.asList("#PCDATA", "EMPTY", "ANY", "CDATA"));

  /**
   * The elements met, by name, in the order first met.
   */
  private final Map<String, BaseContentModelNode> elements = new LinkedHashMap<String, BaseContentModelNode>();

  /**
   * The attribute names of each element met in a document.
   */
  private final Map<String, Set<String>> attributes = new LinkedHashMap<String, Set<String>>();

  /**
   * The element definitions of a parsed DTD, by name.
   */
  private final Map<String, ContentElementDefinition> definitions =
      new LinkedHashMap<String, ContentElementDefinition>();

  /**
   * Reads the element declarations of a DTD.
   *
   * @param dtd The DTD.
   */
  public void parse(URL dtd) {
    if (dtd == null) {
      return;
    }
    final Map<String, String> models = new LinkedHashMap<String, String>();
    DefaultHandler2 handler = new DefaultHandler2() {
      @Override
      public void elementDecl(String name, String model) {
        models.put(name, model);
      }
    };
    String wrapper = "<!DOCTYPE dtdroot SYSTEM \"" + dtd.toExternalForm().replace("\"", "%22") + "\"><dtdroot/>";
    InputSource source = new InputSource(new StringReader(wrapper));
    source.setSystemId(dtd.toExternalForm());
    try {
      SAXParser parser = newParser();
      parser.setProperty("http://xml.org/sax/properties/declaration-handler", handler);
      parser.parse(source, handler);
    } catch (SAXException | IOException | ParserConfigurationException e) {
      logger.warn(e.getMessage(), e);
    }
    definitions.clear();
    for (Map.Entry<String, String> decl : models.entrySet()) {
      String model = decl.getValue().trim();
      boolean empty = "EMPTY".equals(model);
      boolean mixed = model.contains("#PCDATA");
      String type = empty ? "EMPTY" : "ANY".equals(model) ? "ANY" : mixed ? "MIXED" : "CHILDREN";
      BaseContentModelNode node = new BaseContentModelNode(decl.getKey(), mixed, empty, type, model);
      elements.put(decl.getKey(), node);
      definitions.put(decl.getKey(), new ContentElementDefinition(node));
    }
    for (ContentElementDefinition def : definitions.values()) {
      ContentModelNode tree = new ContentModelParser(def.getModel().getContentDefinition()).parseContentModel();
      Set<String> names = new LinkedHashSet<String>();
      collectNames(tree, names);
      for (String childName : names) {
        def.getModel().appendLimited(childName);
        BaseContentModelNode child = elements.get(childName);
        def.getChildren().add(child != null ? child : new BaseContentModelNode(childName, false, false, null, null));
      }
    }
  }

  /**
   * Collects the element names of a content model.
   */
  private static void collectNames(ContentModelNode node, Set<String> names) {
    if (node == null) {
      return;
    }
    if (ContentModelNode.TYPE_LEAF.equals(node.getType())) {
      String name = node.getName() != null ? node.getName().trim() : "";
      if (!name.isEmpty() && !KEYWORDS.contains(name)) {
        names.add(name);
      }
    }
    for (Iterator<ContentModelNode> it = node.childIterator(); it.hasNext();) {
      collectNames(it.next(), names);
    }
  }

  /**
   * @return The element definitions of the DTD read by {@link #parse(URL)}, by element name.
   */
  public Map<String, ContentElementDefinition> getElementDefinitions() {
    return definitions;
  }

  /**
   * Reads the structure of an XML document: the elements, what each holds and its attributes.
   *
   * @param xml The document.
   */
  public void parse(Reader xml) {
    final Deque<BaseContentModelNode> open = new ArrayDeque<BaseContentModelNode>();
    DefaultHandler2 handler = new DefaultHandler2() {
      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts) {
        BaseContentModelNode node = elements.get(qName);
        if (node == null) {
          node = new BaseContentModelNode(qName, false, true, null, null);
          elements.put(qName, node);
        }
        BaseContentModelNode parent = open.peek();
        if (parent != null) {
          parent.appendLimited(qName);
          parent.setEmpty(false);
        }
        Set<String> names = attributes.get(qName);
        if (names == null) {
          names = new LinkedHashSet<String>();
          attributes.put(qName, names);
        }
        for (int i = 0; i < atts.getLength(); i++) {
          names.add(atts.getQName(i));
        }
        open.push(node);
      }

      @Override
      public void endElement(String uri, String localName, String qName) {
        open.pop();
      }

      @Override
      public void characters(char[] ch, int start, int length) {
        BaseContentModelNode current = open.peek();
        if (current != null && !new String(ch, start, length).trim().isEmpty()) {
          current.setMixed(true);
          current.setEmpty(false);
        }
      }

      @Override
      public InputSource resolveEntity(String name, String publicId, String baseURI, String systemId) {
        // The document's DTD is not read: only the structure found in it counts.
        return new InputSource(new StringReader(""));
      }
    };
    try {
      SAXParser parser = newParser();
      parser.getXMLReader().setFeature("http://xml.org/sax/features/namespaces", false);
      parser.parse(new InputSource(xml), handler);
    } catch (SAXException | IOException | ParserConfigurationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * @return The structure read from a document by {@link #parse(Reader)}, written as a DTD.
   */
  public String getDTD() {
    StringBuilder dtd = new StringBuilder();
    for (BaseContentModelNode node : elements.values()) {
      String name = node.getName();
      dtd.append("<!ELEMENT ").append(name).append(' ');
      StringBuilder children = new StringBuilder();
      for (String child : node.getEntries()) {
        children.append('|').append(child);
      }
      if (node.isMixed()) {
        dtd.append(children.length() > 0 ? "(#PCDATA" + children + ")*" : "(#PCDATA)");
      } else if (children.length() > 0) {
        dtd.append('(').append(children.substring(1)).append(")*");
      } else {
        dtd.append("EMPTY");
      }
      dtd.append(">\n");
      Set<String> names = attributes.get(name);
      if (names != null && !names.isEmpty()) {
        dtd.append("<!ATTLIST ").append(name);
        for (String att : names) {
          dtd.append("\n  ").append(att).append(" CDATA #IMPLIED");
        }
        dtd.append(">\n");
      }
    }
    return dtd.toString();
  }

  /**
   * @return A non validating SAX parser.
   */
  private static SAXParser newParser() throws ParserConfigurationException, SAXException {
    SAXParserFactory factory = SAXParserFactory.newInstance();
    factory.setValidating(false);
    return factory.newSAXParser();
  }
}
