package ro.dalvetec.contentcompletion.xml.contentmodel;

import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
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
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.ext.DefaultHandler2;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.ElementBase;
import ro.dalvetec.contentcompletion.xml.ParentElementContext;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.xml.catalogresolver.DefaultCatalogResolver;

/**
 * Builds the element structure of a DTD (its element declarations) or of an XML document (the
 * elements, children, text and attributes found in it), and writes the latter as a DTD. As a
 * schema manager it answers the content completion of a document from its DTD: the elements the
 * content model of the parent allows, the declared attributes and their enumerated values.
 */
public class DtdStructureBuilder extends SchemaManager {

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
   * The attributes a parsed DTD declares for each element, by element name, in declaration order.
   */
  private final Map<String, Map<String, CIAttribute>> attributeDeclarations =
      new LinkedHashMap<String, Map<String, CIAttribute>>();

  /**
   * How many times each child may stand in each element of a parsed DTD, by element name.
   */
  private final Map<String, Map<String, Integer>> childLimits =
      new LinkedHashMap<String, Map<String, Integer>>();

  /**
   * A child that may stand any number of times.
   */
  private static final int UNBOUNDED = Integer.MAX_VALUE;

  /**
   * Reads the element declarations of a DTD.
   *
   * @param dtd The DTD.
   */
  public void parse(URL dtd) {
    if (dtd == null) {
      return;
    }
    try {
      read(dtd, null, false);
    } catch (SAXException | IOException | ParserConfigurationException e) {
      logger.warn(e.getMessage(), e);
    }
  }

  /**
   * Reads the element and attribute declarations of a DTD, the entities it refers to resolved
   * through the catalogs.
   *
   * @param dtd The DTD, or a document when <code>document</code> is set.
   * @param errors Receives the problems met, <code>null</code> to ignore those that do not stop
   *     the reading.
   * @param document <code>true</code> to read the DOCTYPE of a document (its internal subset and
   *     the DTD it names), up to its root.
   * @throws SAXException When the DTD can't be parsed.
   * @throws IOException When the DTD can't be read.
   * @throws ParserConfigurationException When no parser can be made.
   */
  private void read(URL dtd, final List<DocumentPositionedInfo> errors, final boolean document)
      throws SAXException, IOException, ParserConfigurationException {
    final SAXException rootReached = new SAXException("The root was reached.");
    final Map<String, String> models = new LinkedHashMap<String, String>();
    definitions.clear();
    attributeDeclarations.clear();
    childLimits.clear();
    DefaultHandler2 handler = new DefaultHandler2() {
      @Override
      public void elementDecl(String name, String model) {
        models.put(name, model);
      }

      @Override
      public void attributeDecl(String eName, String aName, String type, String mode, String value) {
        Map<String, CIAttribute> declared = attributeDeclarations.get(eName);
        if (declared == null) {
          declared = new LinkedHashMap<String, CIAttribute>();
          attributeDeclarations.put(eName, declared);
        }
        // The first declaration of an attribute is the one that binds.
        if (!declared.containsKey(aName)) {
          declared.put(aName, new CIAttribute(aName, "#REQUIRED".equals(mode), "#FIXED".equals(mode),
              value, enumeratedValues(type)));
        }
      }

      @Override
      public void error(SAXParseException e) {
        if (errors != null) {
          errors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR, e.getMessage(),
              e.getSystemId(), e.getLineNumber(), e.getColumnNumber()));
        }
      }

      @Override
      public void fatalError(SAXParseException e) throws SAXException {
        throw e;
      }

      @Override
      public void startElement(String uri, String localName, String qName, Attributes atts)
          throws SAXException {
        if (document) {
          throw rootReached;
        }
      }
    };
    InputSource source = new InputSource(dtd.toExternalForm());
    if (!document) {
      String wrapper = "<!DOCTYPE dtdroot SYSTEM \"" + dtd.toExternalForm().replace("\"", "%22") + "\"><dtdroot/>";
      source.setCharacterStream(new StringReader(wrapper));
    }
    XMLReader reader = newParser().getXMLReader();
    reader.setProperty("http://xml.org/sax/properties/declaration-handler", handler);
    reader.setContentHandler(handler);
    reader.setErrorHandler(handler);
    try {
      reader.setProperty("http://apache.org/xml/properties/internal/entity-resolver",
          DefaultCatalogResolver.getInstance());
    } catch (SAXException e) {
      // A parser other than Xerces reads the entities from their system IDs.
      logger.debug(e.getMessage(), e);
    }
    try {
      reader.parse(source);
    } catch (SAXException e) {
      if (e != rootReached) {
        throw e;
      }
    } finally {
      // What was declared before a fatal error is kept.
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
        Map<String, Integer> limits = new LinkedHashMap<String, Integer>();
        for (String childName : names) {
          def.getModel().appendLimited(childName);
          limits.put(childName, maxOccurs(tree, childName));
        }
        childLimits.put(def.getModel().getName(), limits);
        Map<String, CIAttribute> declared = attributeDeclarations.get(def.getName());
        if (declared != null) {
          for (String attributeName : declared.keySet()) {
            def.getChildren().add(new BaseContentModelNode(attributeName, false, false, null, null));
          }
        }
      }
    }
  }

  /**
   * @param type The type of a declared attribute, e.g. <code>(yes|no)</code> or
   *     <code>NOTATION (gif|png)</code>.
   * @return The values an enumerated type allows, <code>null</code> for the other types.
   */
  private static List<String> enumeratedValues(String type) {
    int start = type != null ? type.indexOf('(') : -1;
    int end = type != null ? type.lastIndexOf(')') : -1;
    if (start < 0 || end < start) {
      return null;
    }
    List<String> values = new ArrayList<String>();
    for (String value : type.substring(start + 1, end).split("\\|")) {
      if (!value.trim().isEmpty()) {
        values.add(value.trim());
      }
    }
    return values;
  }

  /**
   * @param node A content model.
   * @param name An element name.
   * @return How many times the model lets the element stand, {@link #UNBOUNDED} for any number.
   */
  private static int maxOccurs(ContentModelNode node, String name) {
    if (node == null) {
      return 0;
    }
    String type = node.getType();
    if (ContentModelNode.TYPE_LEAF.equals(type)) {
      return node.getName() != null && name.equals(node.getName().trim()) ? 1 : 0;
    }
    int max = 0;
    for (Iterator<ContentModelNode> it = node.childIterator(); it.hasNext();) {
      int child = maxOccurs(it.next(), name);
      if (ContentModelNode.TYPE_CHOICE.equals(type)) {
        max = Math.max(max, child);
      } else {
        max = max == UNBOUNDED || child == UNBOUNDED ? UNBOUNDED : max + child;
      }
    }
    boolean repeated = ContentModelNode.TYPE_ZERO_OR_MORE.equals(type)
        || ContentModelNode.TYPE_ONE_OR_MORE.equals(type);
    return repeated && max > 0 ? UNBOUNDED : max;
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
   * Reads the DTD of the input sources, once; the problems met are kept as the loading errors.
   */
  private void loadDtd() {
    if (!schemaLoaded) {
      schemaLoaded = true;
      loadingErrors = new ArrayList<DocumentPositionedInfo>();
      definitions.clear();
      attributeDeclarations.clear();
      childLimits.clear();
      InputSource[] sources = getInputSources();
      String systemId = sources.length > 0 ? sources[0].getSystemId() : null;
      SchemaDescriptor[] descriptors = getSchemaDescriptors();
      if (systemId != null && descriptors != null && descriptors.length > 0
          && descriptors[0].isHasEmbeddedSubset()) {
        // For a DOCTYPE with an internal subset and no DTD, the schema is the document itself:
        // its DOCTYPE is read.
        try {
          read(new URL(systemId), loadingErrors, true);
          if (!definitions.isEmpty() || !attributeDeclarations.isEmpty()) {
            systemId = null;
          }
        } catch (SAXException | IOException | ParserConfigurationException e) {
          // Not a document: the DTD of the DOCTYPE.
          logger.debug(e.getMessage(), e);
        }
        if (systemId != null) {
          loadingErrors.clear();
        }
      }
      if (systemId != null) {
        try {
          read(new URL(systemId), loadingErrors, false);
        } catch (SAXParseException e) {
          loadingErrors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
              e.getMessage(), e.getSystemId() != null ? e.getSystemId() : systemId,
              e.getLineNumber(), e.getColumnNumber()));
        } catch (SAXException | IOException | ParserConfigurationException e) {
          loadingErrors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
              e.getMessage(), systemId));
        }
      }
    }
  }

  /**
   * @return Every element the DTD declares: a DTD does not tell which may be the root.
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#getGlobalElements()
   */
  @Override
  public List<CIElement> getGlobalElements() {
    loadDtd();
    List<CIElement> result = new ArrayList<CIElement>();
    for (String name : definitions.keySet()) {
      result.add(createElement(name));
    }
    return result;
  }

  /**
   * The elements the content model of the context's parent allows, less those that may stand
   * only a number of times and already do among the parent's children. With no parent, the
   * declared elements.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatElementsCanGoHere(WhatElementsCanGoHereContext)
   */
  @Override
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    List<ContextElement> path = getPath(context);
    if (path.isEmpty()) {
      return getGlobalElements();
    }
    List<ContextElement> siblings = new ArrayList<ContextElement>();
    if (context.getPreviousSiblingElements() != null) {
      siblings.addAll(context.getPreviousSiblingElements());
    }
    if (context.getNextSiblingElements() != null) {
      siblings.addAll(context.getNextSiblingElements());
    }
    List<CIElement> result = new ArrayList<CIElement>();
    for (Map.Entry<String, Integer> child : getChildLimits(path).entrySet()) {
      int max = child.getValue();
      if (max == UNBOUNDED || count(siblings, child.getKey()) < max) {
        result.add(createElement(child.getKey()));
      }
    }
    return result;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#getChildrenElements(WhatElementsCanGoHereContext)
   */
  @Override
  public List<CIElement> getChildrenElements(WhatElementsCanGoHereContext context) {
    List<CIElement> result = new ArrayList<CIElement>();
    for (String child : getChildLimits(getPath(context)).keySet()) {
      result.add(createElement(child));
    }
    return result;
  }

  /**
   * The attributes the DTD declares for the context's parent, less those it already has.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatAttributesCanGoHere(WhatAttributesCanGoHereContext)
   */
  @Override
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    List<CIAttribute> result = new ArrayList<CIAttribute>();
    List<String> present = context.getPreviousAttributeNames() != null
        ? context.getPreviousAttributeNames() : new ArrayList<String>();
    for (CIAttribute attribute : getDeclaredAttributes(getPath(context))) {
      if (!present.contains(attribute.getName())) {
        result.add(attribute);
      }
    }
    return result;
  }

  /**
   * The values of the attribute's enumerated type.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    List<CIValue> result = new ArrayList<CIValue>();
    CIAttribute attribute = getAttributeDescription(context);
    if (attribute != null && attribute.getPossibleValues() != null) {
      for (String value : attribute.getPossibleValues()) {
        result.add(new CIValue(value));
      }
    }
    return result;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#getAttributeDescription(WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context) {
    for (CIAttribute attribute : getDeclaredAttributes(getPath(context))) {
      if (attribute.getName().equals(context.getAttributeName())) {
        return attribute;
      }
    }
    return null;
  }

  /**
   * @return The declaration of the context's parent element, <code>null</code> when the DTD does
   *     not declare it.
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#findElement(Context)
   */
  @Override
  public CIElement findElement(Context context) {
    loadDtd();
    List<ContextElement> path = getPath(context);
    String name = path.isEmpty() ? null : path.get(path.size() - 1).getQName();
    return name != null && definitions.containsKey(name) ? createElement(name) : null;
  }

  /**
   * @param path The elements from the root to the parent of a place.
   * @return How many times each child may stand in the parent, in the order of its content model;
   *     every declared element for a parent declared <code>ANY</code>.
   */
  private Map<String, Integer> getChildLimits(List<ContextElement> path) {
    loadDtd();
    Map<String, Integer> limits = new LinkedHashMap<String, Integer>();
    String name = path.isEmpty() ? null : path.get(path.size() - 1).getQName();
    ContentElementDefinition definition = name != null ? definitions.get(name) : null;
    if (definition != null) {
      if ("ANY".equals(definition.getModel().getContentDefinition().trim())) {
        for (String declared : definitions.keySet()) {
          limits.put(declared, UNBOUNDED);
        }
      } else if (childLimits.get(name) != null) {
        limits.putAll(childLimits.get(name));
      }
    }
    return limits;
  }

  /**
   * @param path The elements from the root to an element.
   * @return The attributes the DTD declares for the element.
   */
  private List<CIAttribute> getDeclaredAttributes(List<ContextElement> path) {
    loadDtd();
    String name = path.isEmpty() ? null : path.get(path.size() - 1).getQName();
    Map<String, CIAttribute> declared = name != null ? attributeDeclarations.get(name) : null;
    return declared != null ? new ArrayList<CIAttribute>(declared.values()) : new ArrayList<CIAttribute>();
  }

  /**
   * @param name The name of a declared element.
   * @return Its completion description, with the attributes the DTD declares for it.
   */
  private CIElement createElement(String name) {
    ElementBase element = new ElementBase();
    element.setPrefix(BasicXmlUtil.getProxy(name));
    element.setName(BasicXmlUtil.getLocalName(name));
    element.setNamespace("");
    BaseContentModelNode model = definitions.get(name) != null ? definitions.get(name).getModel() : null;
    if (model != null) {
      element.setContentType(model.isEmpty() ? CIElement.CONTENT_TYPE_EMPTY
          : model.isMixed() || "ANY".equals(model.getContentDefinition().trim())
          ? CIElement.CONTENT_TYPE_MIXED : CIElement.CONTENT_TYPE_ELEMENT_ONLY);
    }
    Map<String, CIAttribute> declared = attributeDeclarations.get(name);
    element.setAttributes(declared != null ? new ArrayList<CIAttribute>(declared.values())
        : new ArrayList<CIAttribute>());
    return element;
  }

  /**
   * @param context A completion context.
   * @return The elements from the root to the parent of the context's place.
   */
  private static List<ContextElement> getPath(Context context) {
    List<ContextElement> path = new ArrayList<ContextElement>();
    if (context.getElementStack() != null) {
      for (ContextElement element : context.getElementStack()) {
        if (element != null) {
          path.add(element);
        }
      }
    }
    if (context instanceof ParentElementContext) {
      ContextElement parent = ((ParentElementContext) context).getParentElement();
      if (parent != null && (path.isEmpty() || path.get(path.size() - 1) != parent)) {
        path.add(parent);
      }
    }
    return path;
  }

  /**
   * @param siblings Elements of the document.
   * @param name An element name.
   * @return How many of them have the name.
   */
  private static int count(List<ContextElement> siblings, String name) {
    int count = 0;
    for (ContextElement sibling : siblings) {
      if (sibling != null && name.equals(sibling.getQName())) {
        count++;
      }
    }
    return count;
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
