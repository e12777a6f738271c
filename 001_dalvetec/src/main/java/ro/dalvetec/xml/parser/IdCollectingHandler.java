package ro.dalvetec.xml.parser;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.apache.xerces.impl.xs.ElementPSVImpl;
import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLDocumentHandler;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLComponent;
import org.apache.xerces.xni.parser.XMLComponentManager;
import org.apache.xerces.xni.parser.XMLConfigurationException;
import org.apache.xerces.xni.parser.XMLDocumentSource;
import org.apache.xerces.xs.AttributePSVI;
import org.apache.xerces.xs.XSObject;
import org.apache.xerces.xs.XSObjectList;
import org.apache.xerces.xs.XSSimpleTypeDefinition;
import org.apache.xerces.xs.XSTypeDefinition;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Collects the ID values (from ID typed attributes and elements) of a document and forwards
 * all the XNI events to the next document handler.
 */
public class IdCollectingHandler implements XMLDocumentHandler, XMLComponent, XMLDocumentSource {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(IdCollectingHandler.class.getName());
  
  /**
   * May be null. Every event checks before forwarding, so this handler can also end a pipeline.
   */
  private XMLDocumentHandler nextHandler;
  private XMLDocumentSource nextSource;
  /**
   * Null turns ID collection off. The list belongs to the caller and is cleared at each
   * startDocument.
   */
  private List<IDValue> idValues;
  private XMLLocator locator;
  
  private PreviewAnnotator textTracker = new PreviewAnnotator();
  
  /**
   * One flag per open element: startElement pushes and endElement pops. emptyElement pushes
   * nothing because it has no content.
   */
  private Stack<Boolean> scopeFlags;
  private StringBuilder textBuffer;

  public IdCollectingHandler(List<IDValue> idValues) {
    scopeFlags = new Stack<>();
    textBuffer = new StringBuilder();
    this.idValues = idValues;
  }

  public void startElement(QName element, XMLAttributes attributes, Augmentations augs)
      throws XNIException {

    boolean isIdElement = false;

    // Every start element clears the buffer, so an ID element keeps only the text after its last
    // child element. For example, <id>ab<x>q</x>cd</id> yields "cd".
    textBuffer.setLength(0);
    if (augs != null) {
      // Check if the type of this element is ID
      Object elementAugs = augs.getItem("ELEMENT_PSVI");
      if (elementAugs instanceof ElementPSVImpl) {
        ElementPSVImpl streamedElementPSVI = (ElementPSVImpl) elementAugs;
        XSTypeDefinition typeD = streamedElementPSVI.getTypeDefinition();
        if (typeD != null) {
          String local = typeD.getName();
          String ns = typeD.getNamespace();
          // Matches by name and namespace only, so the type must be xs:ID itself.
          if ("ID".equals(local) && "http://www.w3.org/2001/XMLSchema".equals(ns)) {
            isIdElement = true;
          }
        }
      }
    }

    scopeFlags.push(isIdElement);

    List<IDValue> idsForGivenElement = null;
    if (idValues != null) {
      // The element's own ID attributes are recorded at its start tag, before any ID taken from
      // its text content at the end tag.
      idsForGivenElement = collectIds(attributes);
      if (idsForGivenElement != null) {
        idValues.addAll(idsForGivenElement);
      }
    }
    // Called for every start element, with null when it has no IDs, so that it stays paired with
    // endPreview in endElement.
    textTracker.beginPreview(idsForGivenElement);
    if (nextHandler != null) {
      nextHandler.startElement(element, attributes, augs);
    }
  }

  /**
   * Collect the IDs
   * 
   * @param attributes Attributes.
   * @return the ID values, or <code>null</code> if there are none.
   */
  private List<IDValue> collectIds(XMLAttributes attributes) {
    List<IDValue> idValueList = null;
    // Each attribute has its own try block, so one failing attribute is logged and skipped without
    // stopping the others or the parse.
    for (int i = 0; i < attributes.getLength(); i++) {
      // If a union includes a type with ID, the attribute is treated as an ID.
      // This does not take into account the declared variety for union.
      try {
        Augmentations attributeAugs = attributes.getAugmentations(i);
        // A PSVI item means schema typing applies. Without one, the DTD-declared type in the else
        // branch decides.
        Object aug = attributeAugs.getItem("ATTRIBUTE_PSVI");
        if (aug != null) {
          AttributePSVI psvi = (AttributePSVI) aug;
          XSTypeDefinition typeDefinition = psvi.getTypeDefinition();
          if (typeDefinition != null) {            
            
            if (isIdType(typeDefinition)) {
              // Ids.
              if (idValueList == null) {
                idValueList = new ArrayList<>(1);
              }
              idValueList.add(
                  new IDValue(
                      attributes.getValue(i), 
                      (locator != null) ? locator.getBaseSystemId() : null));
            } else if (typeDefinition instanceof XSSimpleTypeDefinition) {
              XSSimpleTypeDefinition simpleTypeDefinition = (XSSimpleTypeDefinition) typeDefinition;
              // Only direct member types are checked. The break means an attribute contributes at
              // most one ID even if several members are ID types.
              if (simpleTypeDefinition.getVariety() == XSSimpleTypeDefinition.VARIETY_UNION) {
                // Check member types for ID type.
                XSObjectList memberTypes = simpleTypeDefinition.getMemberTypes();
                if (memberTypes != null) {
                  int nrTypes = memberTypes.getLength();
                  for (int j = 0; j < nrTypes; j++) {
                    XSObject item = memberTypes.item(j);
                    if (item instanceof XSTypeDefinition && isIdType((XSTypeDefinition)item)) {
                      if (idValueList == null) {
                        idValueList = new ArrayList<>(1);
                      }
                      idValueList.add(
                          new IDValue(
                              attributes.getValue(i),
                              (locator != null) ? locator.getBaseSystemId() : null));
                      break;
                    }
                  }
                }
              }
            }
          }
        } else {
          // ID type without Schema.
          if (attributes.getType(i) != null && attributes.getType(i).equals("ID")) {
            if (idValueList == null) {
              idValueList = new ArrayList<>(1);
            }
            idValueList.add(
                new IDValue(
                    attributes.getValue(i),
                    (locator != null) ? locator.getBaseSystemId() : null));
          }
        }

      } catch (Exception ex) {
        // Logged and skipped, so the parse continues with the next attribute.
        logger.warn(ex.toString(), ex);
      }
    }
    return idValueList;
  }

  /**
   * Checks whether the given type is the XML Schema ID type.
   * 
   * @param typeInfo
   * @return true if the type is id
   */
  private static boolean isIdType(XSTypeDefinition typeInfo) {
    // An anonymous type has a null name and never matches.
    boolean result = false;
    String local = typeInfo.getName();
    String ns = typeInfo.getNamespace();
    if ("ID".equals(local) && "http://www.w3.org/2001/XMLSchema".equals(ns)) {
      result = true;
    }

    return result;
  }

  /**
   * Sets the document handler on which XNI events will be received. <br>
   */
  public void setDocumentHandler(XMLDocumentHandler documentHandler) {
    this.nextHandler = documentHandler;
  }

  /**
   * Return the next document handler.
   * <p>
   * <strong>Note:</strong> This method may return <code>null</code>.
   */
  public XMLDocumentHandler getDocumentHandler() {
    return nextHandler;
  }

  public void characters(XMLString text, Augmentations augs) throws XNIException {
    // Requires an open element: with an empty stack, peek throws EmptyStackException. Only text
    // directly inside an ID element is buffered.
    if (scopeFlags.peek()) {
      textBuffer.append(text.ch, text.offset, text.length);
    }
    // The tracker receives all text, whether or not the current element is an ID.
    textTracker.collectText(text.ch, text.offset, text.length);
    if (nextHandler != null) {
      nextHandler.characters(text, augs);
    }
  }

  public void comment(XMLString text, Augmentations augs) throws XNIException {
    if (nextHandler != null) {
      nextHandler.comment(text, augs);
    }
  }
  
  public void ignorableWhitespace(XMLString text,
      Augmentations augs) throws XNIException {
    if (nextHandler != null) {
      nextHandler.ignorableWhitespace(text, augs);
    }
  }

  public void endCDATA(Augmentations augs) throws XNIException {
    if (nextHandler != null) {
      nextHandler.endCDATA(augs);
    }
  }

  public void endDocument(Augmentations augs) throws XNIException {
    if(nextHandler != null) {
      nextHandler.endDocument(augs);
    }
  }

  public void endElement(QName element, Augmentations augs) throws XNIException {
    // Guards against an end tag with no matching pushed flag, so pop cannot throw here.
    if (!scopeFlags.isEmpty()) {
      if (scopeFlags.pop()) {
        // Empty content, as in <id></id>, adds nothing. Whitespace-only content is added as it is.
        if (idValues != null && textBuffer.length() > 0) {
          // Add a ID value, it's content.
          idValues.add(
              new IDValue(
                  textBuffer.toString(),
                  (locator != null) ? locator.getBaseSystemId() : null));
        }
      }
    }
    textTracker.endPreview();
    if (nextHandler != null) {
      nextHandler.endElement(element, augs);
    }
  }

  public void endGeneralEntity(String name, Augmentations augs) throws XNIException {
    if (nextHandler != null) {
      nextHandler.endGeneralEntity(name, augs);
    }
  }

  public void startDocument(XMLLocator locator, String encoding,
                            NamespaceContext nscontext, Augmentations augs)
                            throws XNIException {
    // Kept so that each ID records the base system id of the entity being read at the moment the
    // ID is seen.
    this.locator = locator;
    if (idValues != null) {
      // A reused list starts empty for each document, so IDs from earlier parses are dropped.
      idValues.clear();
    }
    if (nextHandler != null) {
      nextHandler.startDocument(locator, encoding, nscontext, augs);
    }
  }

  public void emptyElement(QName element, XMLAttributes attributes,
                           Augmentations augs) throws XNIException {
    // Only attributes can carry IDs here. No scope flag is pushed and no preview is started,
    // unlike startElement.
    if (idValues != null) {
      List<IDValue> idsForGivenElement = collectIds(attributes);
      if (idsForGivenElement != null) {
        idValues.addAll(idsForGivenElement);
      }
    }
    if (nextHandler != null) {
      nextHandler.emptyElement(element, attributes, augs);
    }
  }

  public void processingInstruction(String target, XMLString data,
                                    Augmentations augs) throws XNIException {
    if (nextHandler != null) {
      nextHandler.processingInstruction(target, data, augs);
    }
  }

  public void startCDATA(Augmentations augs) throws XNIException {
    if (nextHandler != null) {
      nextHandler.startCDATA(augs);
    }
  }

  public void startGeneralEntity(String name, XMLResourceIdentifier id,
                                 String encoding, Augmentations augs)
                                 throws XNIException {
    if (nextHandler != null) {
      nextHandler.startGeneralEntity(name, id, encoding, augs);
    }
  }

  public void textDecl(String version, String encoding, Augmentations augs)
      throws XNIException {
    if (nextHandler != null) {
      nextHandler.textDecl(version, encoding, augs);
    }
  }

  public void xmlDecl(String version, String encoding, String standalone,
                      Augmentations augs) throws XNIException {
    if (nextHandler != null) {
      nextHandler.xmlDecl(version, encoding, standalone, augs);
    }
  }

  /**
   * Notifies of the presence of the DOCTYPE line in the document.
   *
   * @param rootElement The name of the root element.
   * @param publicId The public identifier if an external DTD or null
   *         if the external DTD is specified using SYSTEM.
   * @param systemId The system identifier if an external DTD, null
   *         otherwise.
   */
  @Override
  public void doctypeDecl(String rootElement, String publicId, String systemId, 
                          Augmentations augs) throws XNIException {
    if (nextHandler != null) {
      nextHandler.doctypeDecl(rootElement, publicId, systemId, augs);
    }
  }

  /**
   * Resets the component. The component can query the component manager
   * about any features and properties that affect the operation of the
   * component.
   *
   * @param xcm The component manager.
   *
   * @throws org.apache.xerces.xni.parser.XMLConfigurationException
   *          Thrown by component on initialization error.
   *          For example, if a feature or property is
   *          required for the operation of the component, the component
   *          manager may throw a
   *          {@link org.apache.xerces.xni.parser.XMLConfigurationException}.
   */
  @Override
  public void reset(XMLComponentManager xcm) throws XMLConfigurationException {}

  /**
   * Returns a list of feature identifiers that are recognized by
   * this component. This method may return null if no features
   * are recognized by this component.
   */
  @Override
  public String[] getRecognizedFeatures() { return null; }

  /**
   * Sets the state of a feature. This method is called by the component
   * manager any time after reset when a feature changes state.
   * <p>
   * <strong>Note:</strong> Components should silently ignore features
   * that do not affect the operation of the component.
   *
   * @param featureId The feature identifier.
   * @param state The state of the feature.
   *
   * @throws org.apache.xerces.xni.parser.XMLConfigurationException Thrown for configuration error.
   *                                   In general, components should
   *                                   only throw this exception if
   *                                   it is <strong>really</strong>
   *                                   a critical error.
   */
  @Override
  public void setFeature(String featureId, boolean state)
      throws XMLConfigurationException {}

  /**
   * Returns a list of property identifiers that are recognized by
   * this component. This method may return null if no properties
   * are recognized by this component.
   */
  @Override
  public String[] getRecognizedProperties() {
    // Null means the component manager passes no properties to this component.
    return null;
  }

  /**
   * Sets the value of a property. This method is called by the component
   * manager any time after reset when a property changes value.
   * <p>
   * <strong>Note:</strong> Components should silently ignore properties
   * that do not affect the operation of the component.
   *
   * @param propertyId The property identifier.
   * @param value The value of the property.
   *
   * @throws org.apache.xerces.xni.parser.XMLConfigurationException Thrown for configuration error.
   *                                   In general, components should
   *                                   only throw this exception if
   *                                   it is <strong>really</strong>
   *                                   a critical error.
   */
  @Override
  public void setProperty(String propertyId, Object value)
      throws XMLConfigurationException {}

  /**
   * Returns the default state for a feature, or null if this
   * component does not want to report a default value for this
   * feature.
   *
   * @param featureId The feature identifier.
   */
  @Override
  public Boolean getFeatureDefault(String featureId) {
    return null;
  }

  /**
   * Returns the default state for a property, or null if this
   * component does not want to report a default value for this
   * property.
   *
   * @param propertyId The property identifier.
   */
  @Override
  public Object getPropertyDefault(String propertyId) {
    return null;
  }

  /* (non-Javadoc)
   * @see org.apache.xerces.xni.parser.XMLDocumentSource#getDocumentSource()
   */
  @Override
  public XMLDocumentSource getDocumentSource() {
    return nextSource;
  }

  /* (non-Javadoc)
   * @see org.apache.xerces.xni.parser.XMLDocumentSource#setDocumentSource(org.apache.xerces.xni.parser.XMLDocumentSource)
   */
  @Override
  public void setDocumentSource(XMLDocumentSource documentSource) {
    this.nextSource = documentSource;
  }
}
