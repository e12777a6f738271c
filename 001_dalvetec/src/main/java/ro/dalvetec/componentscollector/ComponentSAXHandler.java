package ro.dalvetec.componentscollector;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Stack;

import org.apache.xerces.impl.XMLErrorReporter;
import org.apache.xerces.impl.locator.AttributeLocator;
import org.apache.xerces.impl.locator.XMLLocatingErrorReporter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

import ro.dalvetec.basic.xml.parser.ContentHandlerAdapter;
import ro.dalvetec.exml.editor.validate.ValidationState;
import ro.dalvetec.exml.editor.xmleditor.XMLAnchor;
import ro.dalvetec.outline.PathItem;
import ro.dalvetec.outline.TokenIndexPath;
import ro.dalvetec.basic.xml.ProxyNamespaceMapping;
import ro.dalvetec.xml.parser.ParserCreator;
import ro.dalvetec.xml.parser.SecureXMLReader;

/**
 * SAX parser used by the components collectors. 
 */
public abstract class ComponentSAXHandler<TResourceCollector extends ResourceComponents, TComponent extends AbstractComponent> extends ContentHandlerAdapter {
  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(ComponentSAXHandler.class.getName());
  /**
   * Stores loaded prefix-to-namespaces map.
   */
  protected final ProxyNamespaceMapping namespaceMapping;
  /**
   * Stores all collected namespaces.
   */
  protected final ProxyNamespaceMapping collectedNamespaces;
  /**
   * Stores the input source.
   */
  protected final InputSource inputSource;
  /**
   * The timestamp for the current document.
   */
  protected long timestamp;
  
  /**
   * Error reporter used to locate the attributes of the current element.
   */
  protected XMLLocatingErrorReporter errorReporter;
  /**
   * Stores the current depth level.
   */
  private int depth;
  /**
   * Stores parser locator.
   */
  private Locator locator;
  /**
   * Component being currently parsed.
   */
  private TComponent currentComponent;
  /**
   * Stores last recorded line
   */
  private int lastLine;
  /**
   * Stores last recorded column
   */
  private int lastColumn;
  /**
   * If we track the paths in XML or not.
   */
  private final boolean trackPaths;
  /**
   * Stores elements and their count
   */
  private Stack<HashMap<String, Integer>> elementCounters;
  /**
   * Stores the path to the elements.
   */
  private Stack<PathItem> pathStack;
  
  /**
   * Specifies if we use systemId override via {@link InputSource}
   */
  protected final boolean useSystemIdOverride;

  /**
   * <code>ValidationState</code> object for retrieving a validation controller for a systemURL.
   */
  protected final ValidationState editorValidator;
  
  /**
   * Constructor.
   * 
   * @param baseUrl The base URL of the resource to be parsed. 
   * @param systemID The system ID used when the system ID override is enabled.
   * @param editorValidator <code>ValidationState</code> object for
   * retrieving a validation controller for a systemURL.
   * @param trackPaths If we track the paths in XML.
   * @param useSystemIdOverride If the given system ID is used for resolving.
   */
  public ComponentSAXHandler(
      URL baseUrl, 
      String systemID,
      ValidationState editorValidator,
      boolean trackPaths,
      boolean useSystemIdOverride) {
    this.depth = 0;
    this.namespaceMapping = new ProxyNamespaceMapping();
    this.collectedNamespaces = new ProxyNamespaceMapping();
    this.lastLine = -1;
    this.lastColumn = -1;
    this.trackPaths = trackPaths;
    this.elementCounters = new Stack<HashMap<String, Integer>>();
    this.pathStack = new Stack<PathItem>();
    this.useSystemIdOverride = useSystemIdOverride;
    // Runs inside the constructor through the abstract getResolver(). At that point subclass
    // fields and editorValidator are not yet assigned, so the resolver must not depend on them.
    // The system ID is passed only when the override is enabled.
    this.inputSource = getResolver().resolve(
        baseUrl != null
        ? baseUrl.toString()
            : null,
            useSystemIdOverride
            ? systemID
                : null,
                baseUrl);
    this.editorValidator = editorValidator;
  }
  
  /**
   * Parses the entry point of this document.
   * It also sets the timestamp for the current parsed document.
   * 
   * @throws ComponentParseException 
   * 
   * @see #timestamp
   */
  public void parse() throws ComponentParseException {
    parseDocument();
    // The timestamp is taken after parsing. Zero is read by getNamespaceMapping as "not parsed
    // yet".
    timestamp = ComponentsCollectorUtil.getTimestamp(editorValidator, getSystemURL());
  }
  
  /**
   * Parses the entry point of this document, without computing its time stamp.
   * 
   * @throws ComponentParseException
   */
  protected void parseDocument() throws ComponentParseException {
    // With no resolved input source nothing is parsed and no error is raised.
    if (inputSource != null) {
      XMLReader reader = ParserCreator.newXRNoValid();
      reader.setContentHandler(this);
      try {
        // Registers this handler for lexical events, so comment and endCDATA also update the
        // stored position.
        reader.setProperty("http://xml.org/sax/properties/lexical-handler", this);
        // try to get XMLErrorRepoerter for searching attributes in start element
        Object o = reader.getProperty("http://apache.org/xml/properties/internal/error-reporter");
        // Wrapping the parser's error reporter lets setAttributePosition look up attribute value
        // ranges. If the property is not an XMLErrorReporter, errorReporter stays null.
        if (o instanceof XMLErrorReporter) {
          errorReporter = new XMLLocatingErrorReporter((XMLErrorReporter) o);
          reader.setProperty("http://apache.org/xml/properties/internal/error-reporter", errorReporter);
        }
        SecureXMLReader.parse(reader, inputSource);
      } catch (IOException e) {
        // Do nothing
      } catch (ComponentParseException ex) {
        // Only ComponentParseException reaches the caller. Other SAX errors are logged only when
        // debug logging is enabled, I/O errors are ignored, and anything else is logged as a
        // warning.
        throw ex;
      } catch (SAXException e) {
        if (LOG.isDebugEnabled()) {
          LOG.info(e.getMessage(), e);
        }
      } catch (Throwable e) {
        LOG.warn(e.getMessage(), e);
      }
    }
  }
  
  /**
   * Retrieves the mapping for all the prefixes
   * and namespaces used in this document and in all its components.
   * 
   * @return a ProxyNamespaceMapping wrapping the document mappings.
   */
  public ProxyNamespaceMapping getNamespaceMapping() {
    // A zero timestamp triggers a lazy parse. Parse failures are ignored, and whatever namespaces
    // were collected are returned.
    if (timestamp == 0) {
      try {
        parse();
      } catch (ComponentParseException ex) {}
    }
    return collectedNamespaces;
  }

  /**
   * Retrieves the URL of the processed resource.
   */
  public URL getSystemURL() {
    URL systemURL = null;
    if (inputSource != null) {
      try {
        // A system ID that is not a valid URL yields null.
        systemURL = new URL(inputSource.getSystemId());
      } catch (MalformedURLException e) {
        // Do nothing;
      }
    }
    return systemURL;
  }
  
  @Override
  public void startElement(String namespaceURI, String
      localName, String qName, Attributes atts) throws SAXException {
    // Depth 1 is the root element. Depth 2 is its direct children, the only elements kept as
    // currentComponent.
    depth ++;
    if (trackPaths) {
      // index counts earlier siblings with the same qName, and PathItem gets the 1-based position.
      // For example, the third <b> under one parent gets 3. The root has no parent counter map, so
      // it always gets 1.
      int index = 0;
      if (elementCounters.size() > 0) {
        HashMap<String, Integer> map = elementCounters.peek();
        Integer count = map.get(qName);
        if (count != null) {
          index = count.intValue();
        }
        map.put(qName, index+1);
      }
      pathStack.push(new PathItem(qName, index+1));
      // A fresh counter map for this element's children. It is popped in endElement together with
      // the path item.
      elementCounters.push(new HashMap<String, Integer>());
    }
    
    
    // Recorded before createComponent, so subclasses calling getCurrentPosition see the start-tag
    // location.
    updateLocation(0);
    
    // Create a new component object
    TComponent component = createComponent(namespaceURI, localName, qName, atts);
    
    // Remember the component declared directly under the root
    if (depth == 2) {
      // Reference to the current component
      currentComponent = component;

      // pathStack already contains this element, so the anchor points at the component itself.
      if (trackPaths && currentComponent != null) {
        currentComponent.setAnchor(buildAnchor());
      }
    }
  }

  @Override
  public void 
  endElement(String namespaceURI, String localName, String qName) throws SAXException {
    if (trackPaths) {
      elementCounters.pop();
      pathStack.pop();
    }
    depth--;
    
    if (depth == 1) {
      // Length of the end tag, for example "</item>" is 4 + 3 = 7.
      int tagLength = qName.length() + "</>".length();
      // End position is set only once, and only for a top-level component whose end line is still
      // unset. The locator column is shifted by the end-tag length.
      if (locator != null && currentComponent != null && currentComponent.getEndLine() == -1) {
        // Build the component end location information.
        currentComponent.setEndLine(locator.getLineNumber());
        currentComponent.setEndColumn(locator.getColumnNumber() + tagLength);
        
        // Reset the current component.
        currentComponent = null;
      }
      
      // After a top-level child closes, the stored location moves past its end tag.
      updateLocation(tagLength);
    }
  }

  @Override
  public void setDocumentLocator(Locator locator) {
    super.setDocumentLocator(locator);
    this.locator = locator;
  }
  
  @Override
  public void characters(char[] ch, int start, int length) throws SAXException {
    updateLocation(0);
  }
  
  public void comment(char[] ch, int start, int length) throws SAXException {
    updateLocation(0);
  }
  
  public void endCDATA() throws SAXException {
    updateLocation(0);
  }
  
  @Override
  public void 
  processingInstruction(String target, String data) throws SAXException {
    updateLocation(0);
  }
  
  /**
   * Updates the stored location, taking the data from the locator.
   * 
   * @param offset  an offset to be applied to the locator column 
   */
  private void updateLocation(int offset) {
    if (locator != null) {
       lastLine = locator.getLineNumber();
       lastColumn = locator.getColumnNumber() + offset;
    }
  }
  
  /**
   * Builds the anchor for the current location in DOM
   *  
   * @return the anchor object for the current element
   */
  private XMLAnchor buildAnchor() {
    XMLAnchor anchor = new XMLAnchor();
    TokenIndexPath indexPath = new TokenIndexPath();
    for (PathItem pathItem : pathStack) {
      indexPath.addPathItem(pathItem);
    }
    anchor.setIndexPath(indexPath);
    return anchor;
  }
  
  /**
   * Gets the current depth.
   *  
   * @return  the current depth.
   */
  protected int getDepth() {
    return depth;
  }
  
  /**
   * Gets the current position in XML document.
   * 
   * @return the line & column of that position.
   */
  protected int[] getCurrentPosition() {
    int line = -1;
    int column = -1;

    if (lastLine >= 0) {
      line = lastLine;
      column = lastColumn;
    } else {
      // Falls back to the live locator before any event has stored a location. This needs
      // setDocumentLocator to have been called.
      line = locator.getLineNumber();
      column = locator.getColumnNumber();
    }
    
    return new int[] { line, column };
  }
  
  /**
   * @see org.xml.sax.helpers.LocatorImpl#getSystemId()
   */
  protected String getSystemId() {
    return locator.getSystemId();
  }

  /**
   * @return The input source resolver responsible with resolving the component URLs.
   */
  protected abstract InputSourceResolver getResolver();
  
  /**
   * Creates a new component for this handler.
   * 
   * @param uri Element's namespace URI
   * @param localName Local name.
   * @param qName qName of the element.
   * @param atts Element's attributes. 
   * 
   * @return A new component created from the element data. Can be null.
   * 
   * @throws SAXException
   */
  protected abstract TComponent createComponent(
      String uri, String localName, String qName, Attributes atts) throws SAXException;
  
  /**
   * Retrieves the timestamp for this document.
   *
   * @return the timestamp.
   */
  public long getTimestamp() {
    return timestamp;
  }
  
  /**
   * The returned resource collector must contain the external resources collected from the current component collector. 
   * 
   * @return The components collected from external resources.
   */
  public abstract TResourceCollector getResourceCollector();

  /**
   * Set the position information in the component.
   * 
   * @param component The component to update.
   * @param qName The qualified name of the attribute whose value range is used.
   * 
   * @return <code>true</code> if the attribute range was set.
   */
  protected boolean setAttributePosition(final TComponent component, String qName) {
    boolean rangeSet = false;
    if (errorReporter != null) {
      // xml name - attribute position information
      final AttributeLocator attributeWithName = errorReporter.getAttributeWithName(qName);
      // Returns false and leaves the component unchanged when there is no locating reporter or no
      // attribute with this qName.
      if (attributeWithName != null) {
        component.setLine(attributeWithName.getValueStartLine());
        // The start column is moved one right and the end column one left of the reported value
        // range.
        component.setColumn(attributeWithName.getValueStartColumn() + 1);
        component.setEndLine(attributeWithName.getValueEndLine());
        component.setEndColumn(attributeWithName.getValueEndColumn() - 1);

        rangeSet = true;
      }
    }
    
    return rangeSet;
  }
}
