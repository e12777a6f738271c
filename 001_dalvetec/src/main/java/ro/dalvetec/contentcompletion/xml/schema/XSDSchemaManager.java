package ro.dalvetec.contentcompletion.xml.schema;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.xerces.dom.DOMInputImpl;
import org.apache.xerces.impl.xs.XMLSchemaLoader;
import org.apache.xerces.impl.xs.util.LSInputListImpl;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLErrorHandler;
import org.apache.xerces.xni.parser.XMLParseException;
import org.apache.xerces.xs.StringList;
import org.apache.xerces.xs.XSAttributeDeclaration;
import org.apache.xerces.xs.XSAttributeUse;
import org.apache.xerces.xs.XSComplexTypeDefinition;
import org.apache.xerces.xs.XSConstants;
import org.apache.xerces.xs.XSElementDeclaration;
import org.apache.xerces.xs.XSModel;
import org.apache.xerces.xs.XSModelGroup;
import org.apache.xerces.xs.XSNamedMap;
import org.apache.xerces.xs.XSNamespaceItem;
import org.apache.xerces.xs.XSNamespaceItemList;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSParticle;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTerm;
import org.apache.xerces.xs.XSTypeDefinition;
import org.apache.xerces.xs.XSWildcard;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.ls.LSInput;
import org.xml.sax.InputSource;

import ro.dalvetec.basic.xml.BasicXmlUtil;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.contentcompletion.xml.CIAttribute;
import ro.dalvetec.contentcompletion.xml.CIElement;
import ro.dalvetec.contentcompletion.xml.CIValue;
import ro.dalvetec.contentcompletion.xml.Context;
import ro.dalvetec.contentcompletion.xml.ContextElement;
import ro.dalvetec.contentcompletion.xml.ParentElementContext;
import ro.dalvetec.contentcompletion.xml.WhatAttributesCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatElementsCanGoHereContext;
import ro.dalvetec.contentcompletion.xml.WhatPossibleValuesHasAttributeContext;
import ro.dalvetec.document.DocumentPositionedInfo;
import ro.dalvetec.exml.editor.xsdeditor.GrammarVersions;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.xml.catalogresolver.DefaultCatalogResolver;

/**
 * The content completion of the documents that an XML Schema describes: the schema sources are
 * read (through the catalogs) into a Xerces schema model when first needed, and the proposals of a
 * place in the document come from the declaration of the element it stands in, found by following
 * the context's ancestors from a global element down through the content models.
 */
public class XSDSchemaManager extends ro.dalvetec.contentcompletion.xml.SchemaManager {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(XSDSchemaManager.class.getName());

  /** The Xerces property of the XML Schema version. */
  private static final String SCHEMA_VERSION_PROPERTY =
      "http://apache.org/xml/properties/validation/schema/version";

  /** The count of an element that may repeat without limit. */
  private static final int UNBOUNDED = -1;

  /** The documentation, attributes and required children of the declarations. */
  private final SchemaManager schemaHelper = new SchemaManager();

  /** The model of the loaded schema, <code>null</code> until it is loaded or when it failed. */
  private XSModel model;

  /**
   * @return The XML Schema version the schemas are read as: the one the user chose as default.
   */
  protected GrammarVersions getEditorVersion() {
    return GrammarVersions.resolveVersion(
        Options.getInstance().getStringProperty("default.xml.schema.version"));
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#reset()
   */
  @Override
  public void reset() {
    super.reset();
    model = null;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#setInputSources(org.xml.sax.InputSource[])
   */
  @Override
  public void setInputSources(InputSource[] sources) {
    super.setInputSources(sources);
    model = null;
  }

  /**
   * Reads the schema sources into a model, once; the problems met are kept as the loading errors.
   *
   * @return The schema model, <code>null</code> when there is no schema or it can't be read.
   */
  protected XSModel getModel() {
    if (!schemaLoaded) {
      schemaLoaded = true;
      model = null;
      loadingErrors = new ArrayList<DocumentPositionedInfo>();
      InputSource[] sources = getInputSources();
      if (sources.length > 0) {
        XMLSchemaLoader loader = new XMLSchemaLoader();
        loader.setEntityResolver(DefaultCatalogResolver.getInstance());
        loader.setErrorHandler(new LoadingErrorsCollector(loadingErrors));
        if (GrammarVersions.VERSION_1_1.equals(getEditorVersion())) {
          try {
            loader.setProperty(SCHEMA_VERSION_PROPERTY, "http://www.w3.org/XML/XMLSchema/v1.1");
          } catch (RuntimeException e) {
            // A Xerces without XML Schema 1.1 reads the schema as 1.0.
            logger.debug(e.getMessage(), e);
          }
        }
        LSInput[] inputs = new LSInput[sources.length];
        for (int i = 0; i < sources.length; i++) {
          InputSource source = sources[i];
          inputs[i] = new DOMInputImpl(source.getPublicId(), source.getSystemId(), null);
          inputs[i].setByteStream(source.getByteStream());
          inputs[i].setCharacterStream(source.getCharacterStream());
          inputs[i].setEncoding(source.getEncoding());
        }
        try {
          model = loader.loadInputList(new LSInputListImpl(inputs, inputs.length));
        } catch (RuntimeException e) {
          logger.debug(e.getMessage(), e);
          loadingErrors.add(new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_ERROR,
              e.getMessage(), sources[0].getSystemId()));
        }
      }
    }
    return model;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#isElementDescriptionSupported()
   */
  @Override
  public boolean isElementDescriptionSupported() {
    return true;
  }

  /**
   * @return The global, not abstract, elements of the schema: the possible roots.
   */
  @Override
  public List<CIElement> getGlobalElements() {
    return getGlobalElements(null);
  }

  /**
   * @return The global elements of the schema, the documentation elements that can be inserted.
   */
  public List<CIElement> getDocElements() {
    return getGlobalElements(null);
  }

  /**
   * @param mapping The prefixes in scope where the elements are inserted.
   * @return The global elements of the schema, named with the prefixes of the mapping.
   */
  public List<CIElement> getDocElementsForMapping(ProxyNamespaceMapping mapping) {
    return getGlobalElements(mapping);
  }

  /**
   * @param mapping The prefixes in scope, <code>null</code> for elements proposed as roots.
   * @return The global, not abstract, elements of the schema.
   */
  private List<CIElement> getGlobalElements(ProxyNamespaceMapping mapping) {
    List<CIElement> elements = new ArrayList<CIElement>();
    XSModel xsModel = getModel();
    if (xsModel != null) {
      XSNamedMap declarations = xsModel.getComponents(XSConstants.ELEMENT_DECLARATION);
      for (int i = 0; i < declarations.getLength(); i++) {
        XSElementDeclaration declaration = (XSElementDeclaration) declarations.item(i);
        if (!declaration.getAbstract()) {
          elements.add(createElement(declaration, mapping));
        }
      }
    }
    return elements;
  }

  /**
   * The elements the content model of the context's parent allows, less those that may stand
   * only once and are already among the parent's children. With no parent, the global elements.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatElementsCanGoHere(WhatElementsCanGoHereContext)
   */
  @Override
  public List<CIElement> whatElementsCanGoHere(WhatElementsCanGoHereContext context) {
    List<CIElement> result = new ArrayList<CIElement>();
    List<ContextElement> path = getPath(context);
    if (path.isEmpty()) {
      return getGlobalElements(context.getPrefixNamespaceMapping());
    }
    XSElementDeclaration parent = findDeclaration(path);
    if (parent != null) {
      List<ContextElement> siblings = new ArrayList<ContextElement>();
      if (context.getPreviousSiblingElements() != null) {
        siblings.addAll(context.getPreviousSiblingElements());
      }
      if (context.getNextSiblingElements() != null) {
        siblings.addAll(context.getNextSiblingElements());
      }
      for (Map.Entry<XSElementDeclaration, Integer> child : getChildren(parent).entrySet()) {
        int max = child.getValue();
        if (max == UNBOUNDED || count(siblings, child.getKey()) < max) {
          result.add(createElement(child.getKey(), context.getPrefixNamespaceMapping()));
        }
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
    List<ContextElement> path = getPath(context);
    XSElementDeclaration parent = path.isEmpty() ? null : findDeclaration(path);
    if (parent != null) {
      for (XSElementDeclaration child : getChildren(parent).keySet()) {
        result.add(createElement(child, context.getPrefixNamespaceMapping()));
      }
    }
    return result;
  }

  /**
   * The attributes the type of the context's parent allows, less those the parent already has.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatAttributesCanGoHere(WhatAttributesCanGoHereContext)
   */
  @Override
  public List<CIAttribute> whatAttributesCanGoHere(WhatAttributesCanGoHereContext context) {
    XSElementDeclaration element = findDeclaration(getPath(context));
    List<CIAttribute> result = new ArrayList<CIAttribute>();
    if (element != null) {
      List<String> present = context.getParentElement() != null
          && context.getParentElement().getAttributes() != null
          ? context.getPreviousAttributeNames() : new ArrayList<String>();
      for (CIAttribute attribute : schemaHelper.getAttributes(element.getTypeDefinition(),
          context.getPrefixNamespaceMapping(), element)) {
        if (!present.contains(attribute.getName())) {
          result.add(attribute);
        }
      }
    }
    return result;
  }

  /**
   * The enumerated values of the attribute's type, or <code>true</code> and <code>false</code> for
   * a boolean one.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public List<CIValue> whatPossibleValuesHasAttribute(WhatPossibleValuesHasAttributeContext context) {
    XSAttributeUse use = findAttributeUse(context);
    return use != null ? getValues(use.getAttrDeclaration().getTypeDefinition())
        : new ArrayList<CIValue>();
  }

  /**
   * The enumerated values of the text of the context's parent, when its type is simple.
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#whatPossibleValuesHasElement(WhatElementsCanGoHereContext)
   */
  @Override
  public List<CIValue> whatPossibleValuesHasElement(WhatElementsCanGoHereContext context) {
    XSElementDeclaration element = findDeclaration(getPath(context));
    XSTypeDefinition type = element != null ? element.getTypeDefinition() : null;
    if (type instanceof XSComplexTypeDefinition) {
      type = ((XSComplexTypeDefinition) type).getSimpleType();
    }
    return type instanceof XSSimpleTypeDefinition ? getValues((XSSimpleTypeDefinition) type)
        : new ArrayList<CIValue>();
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#getAttributeDescription(WhatPossibleValuesHasAttributeContext)
   */
  @Override
  public CIAttribute getAttributeDescription(WhatPossibleValuesHasAttributeContext context) {
    XSAttributeUse use = findAttributeUse(context);
    if (use == null) {
      return null;
    }
    XSElementDeclaration element = findDeclaration(getPath(context));
    String local = BasicXmlUtil.getLocalName(context.getAttributeName());
    for (CIAttribute attribute : schemaHelper.getAttributes(element.getTypeDefinition(),
        context.getPrefixNamespaceMapping(), element)) {
      if (local.equals(BasicXmlUtil.getLocalName(attribute.getName()))) {
        return attribute;
      }
    }
    return null;
  }

  /**
   * @return The description of the context's parent element, <code>null</code> when the schema
   *     does not declare it there.
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#findElement(Context)
   */
  @Override
  public CIElement findElement(Context context) {
    XSElementDeclaration element = findDeclaration(getPath(context));
    return element != null ? createElement(element, context.getPrefixNamespaceMapping()) : null;
  }

  /**
   * Where the schema declares the element of the context, or its attribute for the context of an
   * attribute: the declaration of that name in the schema documents of its namespace (a global one
   * at the top level of its document).
   *
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#getDefinitionLocation(Context)
   */
  @Override
  public DocumentPositionedInfo getDefinitionLocation(Context context) {
    String kind;
    String name;
    String namespace;
    boolean global;
    if (context instanceof WhatPossibleValuesHasAttributeContext && context.getAttributeName() != null) {
      XSAttributeUse use = findAttributeUse((WhatPossibleValuesHasAttributeContext) context);
      if (use == null) {
        return null;
      }
      XSAttributeDeclaration attribute = use.getAttrDeclaration();
      kind = "attribute";
      name = attribute.getName();
      namespace = attribute.getNamespace();
      global = attribute.getScope() == XSConstants.SCOPE_GLOBAL;
    } else {
      XSElementDeclaration element = findDeclaration(getPath(context));
      if (element == null) {
        return null;
      }
      kind = "element";
      name = element.getName();
      namespace = element.getNamespace();
      global = element.getScope() == XSConstants.SCOPE_GLOBAL;
    }
    XSNamespaceItemList namespaces = getModel() != null ? getModel().getNamespaceItems() : null;
    for (int i = 0; namespaces != null && i < namespaces.getLength(); i++) {
      XSNamespaceItem item = namespaces.item(i);
      if (java.util.Objects.equals(namespace, item.getSchemaNamespace())) {
        StringList documents = item.getDocumentLocations();
        for (int j = 0; j < documents.getLength(); j++) {
          DocumentPositionedInfo found = DeclarationFinder.find(documents.item(j), kind, name, global);
          if (found != null) {
            return found;
          }
        }
      }
    }
    return null;
  }

  /**
   * @see ro.dalvetec.contentcompletion.xml.SchemaManager#getElementDescription(Context)
   */
  @Override
  public CIElement getElementDescription(Context context) {
    return findElement(context);
  }

  /**
   * @param declaration An element declaration.
   * @param mapping The prefixes in scope, <code>null</code> for a root.
   * @return Its completion description.
   */
  private CIElement createElement(XSElementDeclaration declaration, ProxyNamespaceMapping mapping) {
    return new XsdCIElement(schemaHelper, declaration, mapping, false, false, mapping == null);
  }

  /**
   * @param context A context.
   * @return The elements from the root to the context's parent, the parent last.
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
   * Follows a path of elements from a global declaration down through the content models.
   *
   * @param path The elements, the root first.
   * @return The declaration of the last one, <code>null</code> when the schema does not declare
   *     the path.
   */
  private XSElementDeclaration findDeclaration(List<ContextElement> path) {
    XSModel xsModel = getModel();
    if (xsModel == null || path.isEmpty()) {
      return null;
    }
    ContextElement root = path.get(0);
    XSElementDeclaration current = xsModel.getElementDeclaration(
        BasicXmlUtil.getLocalName(root.getQName()), emptyToNull(root.getNamespace()));
    for (int i = 1; i < path.size() && current != null; i++) {
      XSElementDeclaration next = null;
      for (XSElementDeclaration child : getChildren(current).keySet()) {
        if (matches(child, path.get(i))) {
          next = child;
          break;
        }
      }
      current = next;
    }
    return current;
  }

  /**
   * @param declaration An element declaration.
   * @return The elements its content model allows, with how often each may stand
   *     ({@link #UNBOUNDED} for no limit), in the order of the model.
   */
  private Map<XSElementDeclaration, Integer> getChildren(XSElementDeclaration declaration) {
    Map<XSElementDeclaration, Integer> children = new LinkedHashMap<XSElementDeclaration, Integer>();
    XSTypeDefinition type = declaration.getTypeDefinition();
    if (type instanceof XSComplexTypeDefinition) {
      XSParticle particle = ((XSComplexTypeDefinition) type).getParticle();
      if (particle != null) {
        collectChildren(particle, 1, children);
      }
    }
    return children;
  }

  /**
   * Adds the elements of a particle, the members of substitution groups and, for a wildcard, the
   * global elements of the namespaces it allows.
   *
   * @param particle The particle.
   * @param enclosingMax How often the enclosing groups may repeat.
   * @param children Receives the elements and their limits.
   */
  private void collectChildren(XSParticle particle, int enclosingMax,
      Map<XSElementDeclaration, Integer> children) {
    int max = particle.getMaxOccursUnbounded() || enclosingMax == UNBOUNDED
        ? UNBOUNDED : particle.getMaxOccurs() * enclosingMax;
    XSTerm term = particle.getTerm();
    if (term instanceof XSElementDeclaration) {
      XSElementDeclaration element = (XSElementDeclaration) term;
      if (!element.getAbstract()) {
        addChild(children, element, max);
      }
      XSObjectList members = model.getSubstitutionGroup(element);
      for (int i = 0; members != null && i < members.getLength(); i++) {
        XSElementDeclaration member = (XSElementDeclaration) members.item(i);
        if (!member.getAbstract()) {
          addChild(children, member, max);
        }
      }
    } else if (term instanceof XSModelGroup) {
      XSObjectList particles = ((XSModelGroup) term).getParticles();
      for (int i = 0; i < particles.getLength(); i++) {
        collectChildren((XSParticle) particles.item(i), max, children);
      }
    } else if (term instanceof XSWildcard) {
      XSWildcard wildcard = (XSWildcard) term;
      XSNamedMap globals = model.getComponents(XSConstants.ELEMENT_DECLARATION);
      for (int i = 0; i < globals.getLength(); i++) {
        XSElementDeclaration element = (XSElementDeclaration) globals.item(i);
        if (!element.getAbstract() && allows(wildcard, element.getNamespace())) {
          addChild(children, element, max);
        }
      }
    }
  }

  /**
   * @param children The children found so far.
   * @param element A child.
   * @param max How often it may stand where it was found now.
   */
  private static void addChild(Map<XSElementDeclaration, Integer> children, XSElementDeclaration element,
      int max) {
    Integer known = children.get(element);
    if (known == null) {
      children.put(element, max);
    } else if (known != UNBOUNDED) {
      children.put(element, max == UNBOUNDED ? max : known + max);
    }
  }

  /**
   * @param wildcard An element wildcard.
   * @param namespace A namespace, <code>null</code> for none.
   * @return <code>true</code> when the wildcard allows elements of the namespace.
   */
  private static boolean allows(XSWildcard wildcard, String namespace) {
    StringList namespaces = wildcard.getNsConstraintList();
    switch (wildcard.getConstraintType()) {
      case XSWildcard.NSCONSTRAINT_ANY:
        return true;
      case XSWildcard.NSCONSTRAINT_LIST:
        return namespaces != null && namespaces.contains(namespace);
      default:
        return namespaces == null || !namespaces.contains(namespace);
    }
  }

  /**
   * @param siblings The children of the parent.
   * @param element A declaration.
   * @return How many of the children it declares.
   */
  private static int count(List<ContextElement> siblings, XSElementDeclaration element) {
    int count = 0;
    for (ContextElement sibling : siblings) {
      if (sibling != null && matches(element, sibling)) {
        count++;
      }
    }
    return count;
  }

  /**
   * @param declaration An element declaration.
   * @param element An element of the document.
   * @return <code>true</code> when the declaration has the element's name and namespace.
   */
  private static boolean matches(XSElementDeclaration declaration, ContextElement element) {
    String namespace = element.getNamespace() == null ? "" : element.getNamespace();
    String declared = declaration.getNamespace() == null ? "" : declaration.getNamespace();
    return declaration.getName().equals(BasicXmlUtil.getLocalName(element.getQName()))
        && declared.equals(namespace);
  }

  /**
   * @param context The context of an attribute value.
   * @return The use of the context's attribute on its parent, <code>null</code> when undeclared.
   */
  private XSAttributeUse findAttributeUse(WhatPossibleValuesHasAttributeContext context) {
    XSElementDeclaration element = findDeclaration(getPath(context));
    String name = context.getAttributeName();
    if (element == null || name == null || !(element.getTypeDefinition() instanceof XSComplexTypeDefinition)) {
      return null;
    }
    XSObjectList uses = ((XSComplexTypeDefinition) element.getTypeDefinition()).getAttributeUses();
    String local = BasicXmlUtil.getLocalName(name);
    for (int i = 0; i < uses.getLength(); i++) {
      XSAttributeUse use = (XSAttributeUse) uses.item(i);
      XSAttributeDeclaration declaration = use.getAttrDeclaration();
      if (local.equals(declaration.getName())) {
        return use;
      }
    }
    return null;
  }

  /**
   * @param type A simple type.
   * @return Its enumerated values, <code>true</code> and <code>false</code> for a boolean type,
   *     else none.
   */
  private static List<CIValue> getValues(XSSimpleTypeDefinition type) {
    List<CIValue> values = new ArrayList<CIValue>();
    StringList enumeration = type != null ? type.getLexicalEnumeration() : null;
    if (enumeration != null && enumeration.getLength() > 0) {
      for (int i = 0; i < enumeration.getLength(); i++) {
        values.add(new CIValue(enumeration.item(i)));
      }
    } else if (type != null && type.derivedFrom("http://www.w3.org/2001/XMLSchema", "boolean",
        XSConstants.DERIVATION_RESTRICTION)) {
      values.add(new CIValue("true"));
      values.add(new CIValue("false"));
    }
    return values;
  }

  /**
   * @param s A string.
   * @return <code>null</code> for an empty or <code>null</code> string, else the string.
   */
  private static String emptyToNull(String s) {
    return s == null || s.isEmpty() ? null : s;
  }

  /**
   * Keeps the errors and warnings met while the schema is read.
   */
  private static final class LoadingErrorsCollector implements XMLErrorHandler {
    /** The problems. */
    private final List<DocumentPositionedInfo> problems;

    /**
     * @param problems Receives the problems.
     */
    LoadingErrorsCollector(List<DocumentPositionedInfo> problems) {
      this.problems = problems;
    }

    /**
     * @param severity The severity.
     * @param e The problem.
     */
    private void add(int severity, XMLParseException e) {
      problems.add(new DocumentPositionedInfo(severity, e.getMessage(), e.getExpandedSystemId(),
          e.getLineNumber(), e.getColumnNumber()));
    }

    @Override
    public void warning(String domain, String key, XMLParseException e) throws XNIException {
      add(DocumentPositionedInfo.SEVERITY_WARN, e);
    }

    @Override
    public void error(String domain, String key, XMLParseException e) throws XNIException {
      add(DocumentPositionedInfo.SEVERITY_ERROR, e);
    }

    @Override
    public void fatalError(String domain, String key, XMLParseException e) throws XNIException {
      add(DocumentPositionedInfo.SEVERITY_FATAL, e);
      throw e;
    }
  }

  /**
   * Finds a declaration in a schema document: the first XML Schema element of a kind with a name
   * (at the top level for a global one).
   */
  private static class DeclarationFinder extends org.xml.sax.helpers.DefaultHandler {

    /** The kind of the declaration: "element" or "attribute". */
    private final String kind;
    /** Its name. */
    private final String name;
    /** <code>true</code> for a global declaration. */
    private final boolean global;
    /** Tells where the parser is. */
    private org.xml.sax.Locator locator;
    /** The depth of the current element, 1 for the root. */
    private int depth;
    /** The line and column of the declaration, once found. */
    private int[] found;

    /**
     * @param kind The kind of the declaration: "element" or "attribute".
     * @param name Its name.
     * @param global <code>true</code> for a global declaration.
     */
    DeclarationFinder(String kind, String name, boolean global) {
      this.kind = kind;
      this.name = name;
      this.global = global;
    }

    /**
     * @param systemId A schema document.
     * @param kind The kind of the declaration: "element" or "attribute".
     * @param name Its name.
     * @param global <code>true</code> for a global declaration.
     * @return Where the document declares it, <code>null</code> when it does not.
     */
    static DocumentPositionedInfo find(String systemId, String kind, String name, boolean global) {
      DeclarationFinder finder = new DeclarationFinder(kind, name, global);
      try {
        javax.xml.parsers.SAXParserFactory factory = javax.xml.parsers.SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        factory.newSAXParser().parse(systemId, finder);
      } catch (FoundException e) {
        return new DocumentPositionedInfo(DocumentPositionedInfo.SEVERITY_INFO, name, systemId,
            finder.found[0], finder.found[1]);
      } catch (java.io.IOException | org.xml.sax.SAXException
          | javax.xml.parsers.ParserConfigurationException e) {
        logger.debug(e.getMessage(), e);
      }
      return null;
    }

    @Override
    public void setDocumentLocator(org.xml.sax.Locator locator) {
      this.locator = locator;
    }

    @Override
    public void startElement(String uri, String localName, String qName, org.xml.sax.Attributes atts)
        throws org.xml.sax.SAXException {
      depth++;
      if ("http://www.w3.org/2001/XMLSchema".equals(uri) && kind.equals(localName)
          && name.equals(atts.getValue("name")) && (!global || depth == 2)) {
        found = new int[] {locator.getLineNumber(), locator.getColumnNumber()};
        throw new FoundException();
      }
    }

    @Override
    public void endElement(String uri, String localName, String qName) {
      depth--;
    }
  }

  /**
   * Stops the reading of a schema document once the declaration is found.
   */
  private static class FoundException extends org.xml.sax.SAXException {
    /**
     * Constructor.
     */
    FoundException() {
      super("Found");
    }
  }
}
