package ro.dalvetec.componentscollector.schema;

import java.net.URL;
import java.util.List;

import javax.xml.XMLConstants;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.componentscollector.ComponentSAXHandler;
import ro.dalvetec.componentscollector.ComponentsCollectorUtil;
import ro.dalvetec.componentscollector.InputSourceResolver;
import ro.dalvetec.componentscollector.XsdEntityResolver;
import ro.dalvetec.document.TextUtil;
import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * The schema collector collects schema components.
 *
 */
public class SchemaCollector extends ComponentSAXHandler<SchemaDocument, SchemaComponent> {

  /**
 * The resolver used for referenced schemas.
*/
  private static final XsdEntityResolver resolver = new XsdEntityResolver();

  /**
 * Default namespace to use if target namespace is not specified.
*/
  private final String defaultNamespace;

  /**
   * The target namespace of the schema.
   */
  private String targetNamespace;
  /**
   * Prefix specific to the {@link #targetNamespace}
   */
  private String targetPrefix;
  /**
   * Current element being visited.
   */
  private String currentElement;

  /**
   * Handling of CDATA.
   */
  private boolean inCdata;

  /**
   * Collected schema components.
   */
  private SchemaDocument components;

  /**
   * Set for each top-level xs:redefine or xs:override and reset at every depth-2 element; read at
   * depth 3 to decide how that element's children are collected.
   */
  private boolean redefining;
  private boolean overriding;
  /**
   * Documentation inside the documentation element.
   */
  private StringBuilder docText = new StringBuilder();

  /**
   * <code>true</code> if the document is referenced by another document.
   */
  private final boolean isReference;

  /**
   * The logger.
   */
  private static final Logger logger = LoggerFactory.getLogger(SchemaCollector.class.getName());

  /**
   * Constructor with default entity resolver and a custom namespace.
   * @param schemaURL The schema URL.
   * @param defaultNamespace The namespace to use if the schema has no target namespace.
   * @param state The validation state.
   * @param isReference <code>true</code> if the document is referenced by an another document.
   */
  public SchemaCollector(
      final URL schemaURL, final String defaultNamespace, final ValidationState state, final boolean isReference) {
    // Depth 1 is the root element, 2 its children, 3 their children.
    super(schemaURL, defaultNamespace, state, true, isReference);
    this.defaultNamespace = defaultNamespace;
    this.isReference = isReference;
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#createComponent(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  protected SchemaComponent createComponent(final String uri, final String localName, final String name, final Attributes atts) throws SAXException {
    SchemaComponent component = null;
    currentElement = null;
    // currentElement stays null except at depth 4 or deeper, so documentation text is only
    // gathered there.
    switch (getDepth()) {
      case 1:
        // Only inside the schema element
        this.targetNamespace = atts.getValue("targetNamespace");
        // Stored as "" rather than null, so later length checks on targetNamespace cannot fail.
        if (this.targetNamespace == null) {
          this.targetNamespace = "";
          // no target namespace means use the namespace specified when referenced
          if (!isReference && defaultNamespace != null) {
            components.addImportedNamespace(defaultNamespace);
          }
        } else {
          // SAX reports prefix mappings before the element that declares them, so the root's
          // declarations are already in namespaceMapping. Stays null when there is no target
          // namespace.
          this.targetPrefix = namespaceMapping.getPrefixForNamespace(targetNamespace);
        }
        break;
      case 2:
        redefining = false;
        overriding = false;
        if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(uri)) {
          final int[] position = getCurrentPosition();
          final int line = position[0];
          final int column = position[1];
          redefining = "redefine".equals(localName);
          overriding = "override".equals(localName);
          // An include, redefine or override is recorded only when its schemaLocation resolves; an
          // unresolved import is still recorded.
          if ("include".equals(localName) 
              || redefining
              || overriding) {
            // Will collect the included/redefined schema
            URL url = ComponentsCollectorUtil.resolveComponentURL(atts.getValue("schemaLocation"), null, getResolver(), getSystemURL());
            if (url != null) {
              // The referenced schema is collected under this document's namespace. An empty
              // namespace is replaced by defaultNamespace when this is not an import target.
              String ns = targetNamespace;
              if (!isReference && targetNamespace.length() == 0 && defaultNamespace != null) {
                // For the main document, the referenced document without namespace should use the
                // namespace attribute value specified in the reference
                ns = defaultNamespace;
              }
              // Reference kinds: 0 import, 1 include, 3 redefine, 4 override
              components.addReference(
                  new SchemaReference(url, ns,
                   "override".equals(localName) 
                   ? 4 : 
                     "redefine".equals(localName) 
                     ? 3 : 1));
            }
          } else if ("import".equals(localName)) {
            // An import from another namespace
            final URL url = ComponentsCollectorUtil.resolveComponentURL(atts.getValue("schemaLocation"), atts.getValue("namespace"), getResolver(), getSystemURL());
            String ns = atts.getValue("namespace");
            if (ns == null || ns.length() == 0) {
              ns = "";
            }
            // Always add the import reference, even if the location was not resolved
            components.addReference(
                new SchemaReference(url, ns, 0));
          } else {
            // Any other top-level XSD element may be a named declaration or definition.
            component = createDeclaration(localName, atts, line, column);
          }
        }
        break;
      case 3:
        if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(uri)) {
          final List<SchemaComponent> components = this.components.getComponents();
          // The last collected component is taken as the parent. A nameless top-level element adds
          // nothing, so this may be an earlier sibling.
          if (!components.isEmpty()) {
            final SchemaComponent lastElement = components.get(components.size() - 1);
            // 11 is the complex type kind
            if (lastElement.getComponentType() == 11
                && "simpleContent".equals(localName)) {
              lastElement.markImported();
            }
          }
          // Identity constraints use types 6 (key) and 7 (unique), with no line and column.
          if ("key".equals(localName)) {
            final String keyName = atts.getValue("name");
            if (keyName != null) {
              final SchemaComponent keyComponent = new SchemaComponent(
                  targetNamespace,
                  keyName,
                  getSystemURL(), (short) 6);
              setAttributePosition(keyComponent, "name");
              this.components.addComponent(keyComponent);
            }
          } else if ("unique".equals(localName)) {
            final String uniqueName = atts.getValue("name");
            if (uniqueName != null) {
              final SchemaComponent uniqueComponent = new SchemaComponent(
                  targetNamespace,
                  uniqueName,
                  getSystemURL(), (short) 7);
              setAttributePosition(uniqueComponent, "name");
              this.components.addComponent(uniqueComponent);
            }
          } else if (overriding) {
            // Collect as declaration
            final int[] position = getCurrentPosition();
            // Children of xs:override may be element, attribute or notation declarations as well
            // as definitions.
            component = createDeclaration(localName, atts, position[0], position[1]);
          } else if (redefining) {
            // Inside a redefine
            final int[] position = getCurrentPosition();
            // Children of xs:redefine are only checked for groups and types.
            component = createDefinition(localName, atts, position[0], position[1]);
          }
        }
        break;
      default:
        currentElement = localName;
        break;
    }
    return component;
  }

  /**
   * Checks to see if the element was a declaration
   * @param localName The localName
   * @param atts The attributes
   */
  private SchemaComponent createDeclaration(final String localName, final Attributes atts, final int line, final int column) {
    // Returns null, adding nothing, for unhandled element names or a missing name attribute.
    // Types: 2 element, 1 attribute, 8 notation.
    SchemaComponent component = null;
    if ("element".equals(localName)) {
      final String elem_name = atts.getValue("name");
      if (elem_name != null) {
        component = new SchemaComponent(targetNamespace, elem_name, getSystemURL(), (short) 2, line, column);
        setAttributePosition(component, "name");
        components.addComponent(component);
      }
    } else if ("attribute".equals(localName)) {
      final String attr_name = atts.getValue("name");
      if (attr_name != null) {
        component = new SchemaComponent(targetNamespace, attr_name, getSystemURL(), (short) 1, line, column);
        setAttributePosition(component, "name");
        components.addComponent(component);
      }
    } else if ("notation".equals(localName)) {
      final String not_name = atts.getValue("name");
      if (not_name != null) {
        component = new SchemaComponent(targetNamespace, not_name, getSystemURL(), (short) 8, line, column);
        setAttributePosition(component, "name");
        components.addComponent(component);
      }
    } else {
      component = createDefinition(localName, atts, line, column);
    }
    return component;
  }


  /**
   * Checks to see if the element was some kind of definition
   * @param localName The local name
   * @param atts The attributes
   */
  private SchemaComponent createDefinition(final String localName, final Attributes atts, final int line, final int column) {
    // Types: 3 attributeGroup, 5 group, 10 simpleType, 11 complexType. Returns null when nothing
    // is added.
    SchemaComponent component = null;
    if ("attributeGroup".equals(localName)) {
      final String group_name = atts.getValue("name");
      if (group_name != null) {
        component = new SchemaComponent(targetNamespace, group_name, getSystemURL(), (short) 3, line, column);
        setAttributePosition(component, "name");
        components.addComponent(component);
      }
    } else if ("group".equals(localName)) {
      final String elgroup_name = atts.getValue("name");
      if (elgroup_name != null) {
        component = new SchemaComponent(targetNamespace, elgroup_name, getSystemURL(), (short) 5, line, column);
        setAttributePosition(component, "name");
        components.addComponent(component);
      }
    } else if ("simpleType".equals(localName)) {
      final String type_name = atts.getValue("name");
      if (type_name != null) {
        component = new SchemaComponent(targetNamespace, type_name, getSystemURL(), (short) 10, line, column);
        setAttributePosition(component, "name");
        components.addComponent(component);
      }
    } else if ("complexType".equals(localName)) {
      final String type_name = atts.getValue("name");
      if (type_name != null) {
        component = new SchemaComponent(targetNamespace, type_name, getSystemURL(), (short) 11, line, column);
        setAttributePosition(component, "name");
        // Only the literal value "true" counts; "1" does not.
        if ("true".equals(atts.getValue("mixed"))) {
          component.markReferenced();
        }
        components.addComponent(component);
      }
    }
    return component;
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#characters(char[], int, int)
   */
  @Override
  public void characters(final char[] ch, final int start, final int length) throws SAXException {
    super.characters(ch, start, length);
    // CDATA sections are left out of collected documentation.
    if (!inCdata && currentElement != null) {
      if ("documentation".equals(currentElement)) {
        docText.append(ch, start, length);
      }
    }
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
   */
  @Override
  public void startElement(final String namespaceURI, final String localName, final String qName, final Attributes atts) throws SAXException {
    // Only XSD-namespace elements reach the superclass, matching endElement, so start and end
    // calls stay balanced. Other elements change neither the depth nor currentElement, so their
    // text inside documentation is still gathered.
    if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(namespaceURI)) {
      super.startElement(namespaceURI, localName, qName, atts);
    } else if ("http://schemas.xmlsoap.org/wsdl/".equals(namespaceURI)
        && "import".equals(localName)) {
      String namespace = atts.getValue("namespace");
      URL url = ComponentsCollectorUtil.resolveComponentURL(atts.getValue("location"), namespace, getResolver(), getSystemURL());
      if (namespace == null) {
        namespace = "";
      }
      // Always add the import reference, even if the location was not resolved
      components.addReference(
          new SchemaReference(url, 
            namespace, 0));
    }
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void endElement(String namespaceURI, String localName, String qName) throws SAXException {
    if (XMLConstants.W3C_XML_SCHEMA_NS_URI.equals(namespaceURI)) {
      if ("documentation".equals(localName)) {
        // Depth 4 is root, top-level component, annotation, documentation. Text from deeper
        // documentation elements stays in docText until one at this depth ends.
        if (getDepth() == 4) {
          final List<SchemaComponent> components = this.components.getComponents();
          if (!components.isEmpty()) {
            final SchemaComponent lastElement = components.get(components.size() - 1);
            String docString = docText.toString().trim();
            if (docString.length() > 0) {
              // Each documentation block is collapsed to single spaces and ends with a newline, so
              // several blocks stay separate.
              lastElement.appendDocumentation(
                  TextUtil.normalizeAndCollapseWhitespace(docString));
              lastElement.appendDocumentation("\n");
            }
          }
          // Cleared here even with no component to receive it, so text never carries over to the
          // next component.
          docText = new StringBuilder();
        }
      }
      super.endElement(namespaceURI, localName, qName);
    }
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#endDocument()
   */
  @Override
  public void endDocument() throws SAXException {
    super.endDocument();
  }

  /**
   * Marks the start of a CDATA section.
   */
  public void startCDATA() throws SAXException {
    this.inCdata = true;
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#endCDATA()
   */
  @Override
  public void endCDATA() throws SAXException {
    this.inCdata = false;
  }

  /**
   * Returns the target namespace found in the schema.
   * @return the target namespace found in the schema.
   */
  public String getTargetNamespace() {
    return targetNamespace;
  }

  /**
   * Returns the prefix associated with the target namespace
   * @return the prefix associated with the target namespace.
   */
  public String getTargetPrefix() {
    return targetPrefix;
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#getResolver()
   */
  @Override
  protected InputSourceResolver getResolver() {
    return SchemaCollector.resolver;
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#getResourceCollector()
   */
  @Override
  public SchemaDocument getResourceCollector() {
    return components;
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#parse()
   */
  @Override
  public void parse() throws ComponentParseException {
    // Must exist before super.parse(), because the SAX callbacks add components and references to
    // it.
    this.components = new SchemaDocument(getSystemURL());
    super.parse();
    // targetNamespace is still null if parsing never reached the root element.
    components.setTargetNamespace(targetNamespace);
    components.setTimestamp(timestamp);
    if (logger.isDebugEnabled()) {
      logger.debug("Components collected for: " + String.valueOf(
          URLUtil.filterPasswords(String.valueOf(getSystemURL())))
          + " schemaComponents: " + components.getComponents().size() + "  directives: "+ components.getDirectives().size());
    }
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#startPrefixMapping(java.lang.String, java.lang.String)
   */
  @Override
  public void startPrefixMapping(String prefix, String namespaceURI)
      throws SAXException {
    namespaceMapping.addMapping(prefix, namespaceURI);
    // collectedNamespaces is never trimmed in endPrefixMapping, so it keeps every mapping seen in
    // the document.
    collectedNamespaces.addMapping(prefix, namespaceURI);
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#endPrefixMapping(java.lang.String)
   */
  @Override
  public void endPrefixMapping(String prefix) throws SAXException {
    namespaceMapping.removeByPrefix(prefix);
  }
}
