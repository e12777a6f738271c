/*
 * Builds an XProcDocument from an XProc pipeline as SAX events arrive. parse creates a fresh
 * document, lets the base handler drive the events, then stores the timestamp. The base handler
 * calls createComponent for each element. It uses getDepth to accept an XProc declare-step root at
 * depth 1, and its import, input, output, option and documentation children at depth 2.
 * Documentation is also accepted at depth 3. The callbacks share state: currentDeclareStep
 * receives the ports, and while inDocumentation is set, characters appends text to
 * currentComponent2, the component created most recently.
 */
package ro.dalvetec.componentscollector.xproc;

import java.net.URL;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

import ro.dalvetec.componentscollector.CatalogEntityResolver;
import ro.dalvetec.componentscollector.ComponentParseException;
import ro.dalvetec.componentscollector.ComponentSAXHandler;
import ro.dalvetec.componentscollector.ComponentsCollectorUtil;
import ro.dalvetec.componentscollector.InputSourceResolver;
import ro.dalvetec.exml.editor.validate.ValidationState;

/**
 * XProc parser. Constructs a {@link XProcDocument} out of a document.
 */
public class XProcParser extends ComponentSAXHandler<XProcDocument, XProcComponent>{

  /**
   * Resolve of import URLs.
   */
  private final static CatalogEntityResolver resolver = new CatalogEntityResolver();

  /** Documentation tag name. */
  private static final String DOCUMENTATION_TAG = "documentation";

  /**
   * The main step name.
   */
  private static final String MAIN_STEP_NAME = "#main";

  /**
   * Currently parsed component.
   */
  private XProcComponent currentComponent2 = null;

  /**
   * Currently parsed declare step.
   */
  private DeclareStep currentDeclareStep = null;

  /**
   * Generated document.
   */
  private XProcDocument document;

  /**
   * Documentation mode;
   */
  private boolean inDocumentation = false;
  
  /**
   * In root.
   */
  private boolean inDeclareStep = false;
  
  /**
   * Constructor.
   * 
   * @param systemURL System URL.
   * @param vscache Validation state.
   * @param local Local or public.
   */
  public XProcParser(URL systemURL, ValidationState vscache, boolean local) {
    super(systemURL, null, vscache, false, local);
  }

  /**
   * @see org.xml.sax.ContentHandler#startPrefixMapping(java.lang.String, java.lang.String)
   */
  @Override
  public void startPrefixMapping(String prefix, String uri) throws SAXException {
    // Each prefix goes into both mappings, but only namespaceMapping is undone at scope end, so
    // collectedNamespaces keeps every prefix seen.
    namespaceMapping.addMapping(prefix, uri);
    collectedNamespaces.addMapping(prefix, uri);
  }

  /**
   * @see org.xml.sax.ContentHandler#endPrefixMapping(java.lang.String)
   */
  @Override
  public void endPrefixMapping(String prefix) throws SAXException {
    namespaceMapping.removeByPrefix(prefix);
  }
  
  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
   */
  @Override
  public void endElement (String uri, String localName, String qName) throws SAXException {
    // The check is on localName only, so closing any element named documentation, in any
    // namespace, ends documentation mode.
    super.endElement(uri, localName, qName);
    if (DOCUMENTATION_TAG.equals(localName)) {
      inDocumentation = false;
    }
  }
  
  /**
   * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
   */
  @Override
  public void characters (char buf [], int offset, int len) throws SAXException {
    super.characters(buf, offset, len);
    // Text goes to the component created most recently. Documentation directly under the root goes
    // to the declare-step, and documentation inside a p:input at depth 3 goes to that input. Each
    // chunk is added through appendDocumentation, which joins chunks with a newline.
    if (inDocumentation) {
      currentComponent2.appendDocumentation(new String(buf, offset, len));
    }
  }

  /**
   * Creates a new component and sets its attributes.
   * 
   * @param uri URI.
   * @param localName Local name.
   * @param qName Qualified name.
   * @param attributes Attributes.
   */
  @Override
  protected XProcComponent createComponent(String uri, String localName, String qName, Attributes attributes) throws SAXException {
    //Retrieve the name to create the component
    XProcComponent component = null;
    
    // getCurrentPosition returns the line first and the column second; every component created for
    // this element is given this position.
    int[] currentPosition = getCurrentPosition();
    int line = currentPosition[0];
    int column = currentPosition[1];
    
    String schemaURL = getSystemId();

    switch (getDepth()) {
      case 1:
        // Collection starts only at an XProc declare-step root. Any other root leaves
        // inDeclareStep false, so its depth 2 and depth 3 elements are ignored.
        if ("http://www.w3.org/ns/xproc".equals(uri) && "declare-step".equals(localName)) {
          // Only the first root's mapping is kept. setNamespaceMapping stores a clone, so later
          // startPrefixMapping calls do not change the stored copy.
          if (document.getNamespaceMapping() == null) {
            document.setNamespaceMapping(namespaceMapping);
          }
          String version = attributes.getValue("version");
          // A missing or blank version defaults to "1.0"; for example, version="  " is stored as
          // "1.0".
          if (version == null || version.trim().isEmpty()) {
            version = "1.0";
          }
          document.setVersion(version);
          
          String type = attributes.getValue(XProcConstants.TYPE_NAME);
          String name = attributes.getValue("name");
          // An unnamed step is stored as "#main". With type="x:check", DeclareStep reports its
          // name as "#main as x:check".
          if (name == null) {
            name = MAIN_STEP_NAME;
          }
          DeclareStep declareStep = new DeclareStep(name, type, false, schemaURL, line, column);
          document.addComponent(declareStep);
          currentComponent2 = declareStep;
          currentDeclareStep = declareStep;
          component = declareStep;
          
          inDeclareStep = true;
        }
        break;
      case 2:
        // Children count only inside a recognised root and only in the XProc namespace; elements
        // from other namespaces produce no component.
        if (inDeclareStep && "http://www.w3.org/ns/xproc".equals(uri)) {
          if (DOCUMENTATION_TAG.equals(localName)) {
            inDocumentation = true;
          }
          else if ("import".equals(localName)) {
            resolveImport(attributes.getValue("href"));
          } 
          else if ("input".equals(localName)) {
            String candidateName = attributes.getValue("port");
            
            // An input without a port attribute is skipped, and component stays null for this
            // element.
            if (candidateName != null) {
              InputPort input = new InputPort(candidateName, schemaURL, line, column, false);
              setAttributePosition(input, "port");
              currentDeclareStep.addInput(input);
              currentComponent2 = input;
              component = input;
            }
          } 
          else if ("output".equals(localName)) {
            String candidateName = attributes.getValue("port");
            if (candidateName != null) {
              OutputPort candidate = new OutputPort(candidateName, schemaURL, line, column, false);
              setAttributePosition(candidate, "port");
              currentDeclareStep.addOutput(candidate);
              currentComponent2 = candidate;
              component = candidate;
            }
          } 
          else if ("option".equals(localName)) {
            String candidateName = attributes.getValue("name");
            // The "as" value is passed on, so OptionPort reports its name as, for example, "size
            // as xs:integer"; a null or blank type leaves the name alone.
            String type = attributes.getValue("as");
            
            if (candidateName != null) {
              OptionPort candidate = new OptionPort(candidateName, schemaURL, line, column, type, false);
              setAttributePosition(candidate, "name");
              currentDeclareStep.addOption(candidate);
              currentComponent2 = candidate;
              component = candidate;
            }
          }
        }
        break;
      case 3:
        // Documentation at depth 3 belongs to the depth 2 element around it, and its text goes to
        // whichever component was created last.
        if (inDeclareStep && "http://www.w3.org/ns/xproc".equals(uri) && DOCUMENTATION_TAG.equals(localName)) {
          inDocumentation = true;
        }
        break;
    }
    
    // Null is returned for any element that does not yield a component, including documentation
    // and import.
    return component;
  }
  
  /**
   * Resolves an import and records its URL in the document.
   * 
   * @param systemID Import URL.
   */
  private void resolveImport(String systemID) {
    // A null or blank href is ignored. Otherwise the href is resolved against this document's
    // system URL through the catalog resolver, and a null result is dropped.
    if (systemID != null && !"".equals(systemID.trim())) {
      URL importUrl = ComponentsCollectorUtil.resolveComponentURL(systemID, null, getResolver(), getSystemURL());
      if (importUrl != null) {
        document.addImportedUrl(new ImportLink(importUrl));
      }
    }
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#getResolver()
   */
  @Override
  protected InputSourceResolver getResolver() {
    // The resolver is static, so every parser instance uses the same one.
    return resolver;
  }

  /**
   * @see ro.dalvetec.componentscollector.ComponentSAXHandler#getResourceCollector()
   */
  @Override
  public XProcDocument getResourceCollector() {
    return document;
  }

  /**
   * @throws ComponentParseException 
   */
  @Override
  public void parse() throws ComponentParseException {
    // A new document is made on each parse, so callbacks write into it only once parse has
    // started, and a second parse replaces the earlier results.
    document = new XProcDocument(getSystemURL());
    super.parse();
    // The timestamp is set only after the base parse returns; if that parse throws
    // ComponentParseException, this line is not reached.
    document.setLastModified(timestamp);
  }
}
