package ro.dalvetec.diff.token.xml;

import org.apache.xerces.xni.Augmentations;
import org.apache.xerces.xni.NamespaceContext;
import org.apache.xerces.xni.QName;
import org.apache.xerces.xni.XMLAttributes;
import org.apache.xerces.xni.XMLDTDHandler;
import org.apache.xerces.xni.XMLDocumentHandler;
import org.apache.xerces.xni.XMLLocator;
import org.apache.xerces.xni.XMLResourceIdentifier;
import org.apache.xerces.xni.XMLString;
import org.apache.xerces.xni.XNIException;
import org.apache.xerces.xni.parser.XMLComponent;
import org.apache.xerces.xni.parser.XMLComponentManager;
import org.apache.xerces.xni.parser.XMLConfigurationException;
import org.apache.xerces.xni.parser.XMLDTDSource;
import org.apache.xerces.xni.parser.XMLDocumentSource;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.diff.factory.DiffInfo;
import ro.dalvetec.diff.token.xml.model.XmlElementToken;
import ro.dalvetec.diff.token.xml.model.XmlTextToken;
import ro.dalvetec.diff.token.xml.model.XmlToken;
import ro.dalvetec.exml.editor.xmleditor.prettyprint.CharacterClassifier;

/**
 * This class creates tokens from the XML document and DTD events and keeps the last one until it is taken.
 *
 */
public class XmlTokenEmitter implements XMLDocumentHandler, XMLComponent, XMLDocumentSource, XMLDTDHandler {

  /**
   * The logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(XmlTokenEmitter.class.getName());

  /**
   * The XML document source.
   */
  private XMLDocumentSource documentSource;

  /**
   * The current parsed token.
   */
  private XmlToken buffered;
  /**
   * Indicates if a token is ready to be taken.
   */
  private boolean ready;

  /**
   * Indicates if a CDATA section is being parsed.
   */
  private boolean inCdata;

  /**
   * Indicates if a DOCTYPE is being parsed.
   */
  private boolean inDoctype;

  /**
   * The diff options.
   */
  private final DiffInfo info;

  /**
   * XmlTokenEmitter constructor.
   *
   * @param info
   *          The diff options.
   */
  public XmlTokenEmitter(DiffInfo info) {
    // info may be null; then shouldSkip drops only null tokens.
    this.info = info;
  }

  /**
   * Check if the current token must be emitted.
   *
   * @param currentToken
   *          The current token parsed
   */
  public void emit(XmlToken currentToken) {
    // Holds at most one token. Outside CDATA and DOCTYPE each accepted token replaces the buffer
    // and is marked ready. Inside them, tokens are folded into the buffered text token and ready
    // stays false until endCDATA or endDTD emits the whole block.
    if (!shouldSkip(currentToken)) {
      if (inCdata || inDoctype) {
        //We have to buffer to count for CDATA sections.
        if (buffered != null) {
          // The cast relies on the block head being a text token: the first token not skipped
          // after startCDATA or doctypeDecl cleared the buffer.
          final XmlTextToken bufferedText = (XmlTextToken) this.buffered;
          // The type code of each folded token is appended, then its text for text tokens, so both
          // the structure and the content of the block take part in comparison.
          bufferedText.append(currentToken.getType());
          if (currentToken instanceof XmlTextToken) {
            bufferedText.append(((XmlTextToken) currentToken).getText());
          }
        } else {
          // The first token after the buffer was cleared becomes the block head.
          buffered = currentToken;
        }
      } else {
        // Replaces any earlier token, whether it was taken or not.
        buffered = currentToken;
        ready = true;
      }
      if (LOG.isDebugEnabled()) {
        LOG.debug("++Emit Token: " + currentToken);
      }
    }
  }

  /**
   * Check if the token should be skipped.
   *
   * @param currentToken The current token parsed
   * @return true if the token should be skipped
   */
  private boolean shouldSkip(XmlToken currentToken) {
    boolean shouldSkip = false;
    // A null token, such as an empty buffer re-emitted by endCDATA or endDTD, is dropped.
    if (currentToken == null) {
      shouldSkip = true;
    } else {
      if (info != null) {
        switch (currentToken.getType()) {
          // CDATA
          case 14:
            shouldSkip = info.ignoreCDATA;
            break;
          // Comment
          case 5:
            shouldSkip = info.ignoreComments;
            break;
          // DTD, DOCTYPE and text declaration
          case 16:
          case 4:
          case 9:
            shouldSkip = info.ignoreDOCTYPE;
            break;
          // Processing instruction
          case 6:
            shouldSkip = info.ignorePI;
            break;
          // Characters
          case 11:
            // ignoreText drops all character tokens; otherwise ignoreWhitespaces drops only those
            // made entirely of whitespace.
            if (info.ignoreText) {
              shouldSkip = true;
            } else if (info.ignoreWhitespaces && currentToken instanceof XmlTextToken) {
              shouldSkip = isWhitespace(((XmlTextToken) currentToken).getText());
            }
            break;
          // Other types, including ignorable whitespace (12), elements and document start and end,
          // are never skipped.
          default:
            break;
        }
      }
    }
    return shouldSkip;
  }

  /**
   * Check if the text is a whitespace.
   *
   * @param text The text to check
   * @return true if the text is a whitespace
   */
  private boolean isWhitespace(String text) {
    // An empty text counts as whitespace, so empty character tokens are dropped when whitespace is
    // ignored.
    boolean isWhitespace = true;
    int len = text.length();
    for (int i = 0; i < len; i++) {
      if (!CharacterClassifier.isWhitespace(text.charAt(i))) {
        isWhitespace = false;
        break;
      }
    }
    return isWhitespace;
  }

  /**
   * Take the current {@link #buffered} buffer content and make it not ready anymore, to emit it to an upper layer.
   *
   * @return the emitted token
   */
  public XmlToken take() {
    // Only the ready flag is reset; buffered keeps the token, so take returns it again until
    // another token is emitted.
    ready = false;
    if (LOG.isDebugEnabled()) {
      LOG.debug("--RET Token: " + buffered);
    }
    return buffered;
  }

  /**
   * Check if a token is ready to be taken.
   *
   * @return true if a token is ready to be taken
   *
   */
  public boolean isReady() {
    return ready;
  }

  /**
   * @param element     The XML qualified name.
   * @param attributes  The XML attributes.
   * @param augmentations Additional information that may include infoset
   *      augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#startElement(org.apache.xerces.xni.QName, org.apache.xerces.xni.XMLAttributes,
   *      org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void startElement(QName element, XMLAttributes attributes, Augmentations augmentations) throws XNIException {
    // Start and empty elements share type 2; the last argument marks the empty one, and
    // XmlTokenIterator adds its end element.
    emit(new XmlElementToken(2, element.rawname, element.uri, attributes, false));
  }

  /**
   * @see XMLDocumentHandler#startDocument(org.apache.xerces.xni.XMLLocator, java.lang.String, org.apache.xerces.xni.NamespaceContext, Augmentations)
   */
  @Override
  public void startDocument(XMLLocator locator, String encoding, NamespaceContext namespaceContext, Augmentations augs) throws XNIException {
    emit(new XmlToken(1));
  }

  /**
   * @see XMLDocumentHandler#xmlDecl(java.lang.String, java.lang.String, java.lang.String, Augmentations)
   */
  @Override
  public void xmlDecl(String version, String encoding, String standalone, Augmentations augs) throws XNIException {
    // Missing parts, such as an absent encoding or standalone value, are joined as "null".
    final Joiner2 j = new Joiner2();
    j.append(version).append(encoding).append(standalone);
    emit(new XmlTextToken(3, j.toString()));
  }

  /**
   * @see XMLDocumentHandler#doctypeDecl(java.lang.String, java.lang.String, java.lang.String, Augmentations)
   */
  @Override
  public void doctypeDecl(String rootElement, String publicId, String systemId, Augmentations augs) throws XNIException {
    final Joiner2 j = new Joiner2();
    j.append(rootElement).append(publicId).append(systemId);
    // Set before emitting so the DOCTYPE token starts a fresh block instead of becoming ready at
    // once; later DTD events are folded into it until endDTD.
    inDoctype = true;
    buffered = null;
    emit(new XmlTextToken(4, j.toString()));
  }

  /**
   * @param text
   *          The XML text of the comment.
   * @param augs Additional information that may include infoset
   *      augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#comment(org.apache.xerces.xni.XMLString, org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void comment(XMLString text, Augmentations augs) throws XNIException {
    emit(new XmlTextToken(5, String.valueOf(text)));
  }

  /**
   * @param target
   *          The target.
   * @param data
   *          The data or null if none specified.
   * @param augs Additional information that may include infoset
   *      augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#processingInstruction(java.lang.String, org.apache.xerces.xni.XMLString,
   *      org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void processingInstruction(String target, XMLString data, Augmentations augs) throws XNIException {
    final Joiner2 j = new Joiner2();
    j.append(target).append(data);
    emit(new XmlTextToken(6, j.toString()));
  }

  /**
   * @param element     The XML qualified name.
   * @param attributes  The XML attributes.
   * @param augs Additional information that may include infoset
   *      augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#emptyElement(QName, org.apache.xerces.xni.XMLAttributes, org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void emptyElement(QName element, XMLAttributes attributes, Augmentations augs) throws XNIException {
    emit(new XmlElementToken(2, element.rawname, element.uri, attributes, true));
  }

  /**
   * @param name
   *          The name of the entity.
   * @param identifier
   *          Contains the location from the entity.
   * @param encoding
   *          The auto-detected IANA encoding name of the entity stream. This value will be null in those situations
   *          where the entity encoding is not auto-detected (e.g. internal parameter entities).
   * @param augs Additional information that may include infoset
   *      augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#startGeneralEntity(java.lang.String, org.apache.xerces.xni.XMLResourceIdentifier, java.lang.String,
   *      org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void startGeneralEntity(String name, XMLResourceIdentifier identifier, String encoding, Augmentations augs) throws XNIException {
    final Joiner2 j = new Joiner2();
    j.append(name);
    // Public and system ids are included only when an identifier is given.
    if (identifier != null) {
      j.append(identifier.getPublicId()).append(identifier.getLiteralSystemId());
    }
    j.append(encoding);
    emit(new XmlTextToken(8, j.toString()));
  }

  /**
   * @see XMLDocumentHandler#textDecl(java.lang.String, java.lang.String, Augmentations)
   */
  @Override
  public void textDecl(String version, String encoding, Augmentations augs) throws XNIException {
    final Joiner2 j = new Joiner2();
    j.append(version).append(encoding);
    emit(new XmlTextToken(9, j.toString()));
  }

  /**
   * @see XMLDocumentHandler#endGeneralEntity(java.lang.String, Augmentations)
   */
  @Override
  public void endGeneralEntity(String name, Augmentations augs) throws XNIException {
  }

  /**
   * @param text
   *          The content.
   * @param augs Additional information that may include infoset
   *      augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#characters(org.apache.xerces.xni.XMLString, org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void characters(XMLString text, Augmentations augs) throws XNIException {
    emit(new XmlTextToken(11, String.valueOf(text)));
  }

  /**
   * @param text
   *          The ignorable whitespace.
   * @param augs Additional information that may include infoset
   *      augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#ignorableWhitespace(org.apache.xerces.xni.XMLString, org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void ignorableWhitespace(XMLString text, Augmentations augs) throws XNIException {
    emit(new XmlTextToken(12, String.valueOf(text)));
  }

  /**
   * The end of an element.
   *
   * @param element The element name
   * @param augs Additional information that may include infoset augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#endElement(org.apache.xerces.xni.QName, org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void endElement(QName element, Augmentations augs)
    throws XNIException {
    emit(new XmlElementToken(13, element.rawname, element.uri, null, false));
  }

  /**
   * Start of a CDATA section.
   *
   * @param augs Additional information that may include infoset augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#startCDATA(org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void startCDATA(Augmentations augs) throws XNIException {
    // The flag is set and the buffer cleared before the marker token is emitted, so the type 14
    // token heads a new block that gathers the section's characters.
    this.inCdata = true;
    this.buffered = null;
    emit(new XmlTextToken(14, null));
  }

  /**
   * End of a CDATA.
   *
   * @param augs Additional information that may include infoset augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#endCDATA(org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void endCDATA(Augmentations augs) throws XNIException {
    // Cleared before re-emitting, so the collected block is stored and marked ready; it passes
    // shouldSkip again under the head's own type.
    this.inCdata = false;
    //now emit the buffered token that holds the whole CDATA block
    if (info == null || !info.ignoreCDATA) {
      emit(this.buffered);
    }
  }

  /**
   * End of a document
   *
   * @param augs Additional information that may include infoset augmentations.
   * @throws XNIException Exception when reading/capturing an error
   *
   * @see org.apache.xerces.xni.XMLDocumentHandler#endDocument(org.apache.xerces.xni.Augmentations)
   */
  @Override
  public void endDocument(Augmentations augs) throws XNIException {
    // Type 127 is what XmlTokenIterator uses to detect the end of the document.
    emit(new XmlToken(127));
  }

  /**
   * @param source   The document source.
   * @see org.apache.xerces.xni.XMLDocumentHandler#setDocumentSource(
   *  org.apache.xerces.xni.parser.XMLDocumentSource)
   */
  @Override
  public void setDocumentSource(XMLDocumentSource source) {
    documentSource = source;
  }
  
  /**
   * @see XMLDocumentHandler#getDocumentSource()
   */
  @Override
  public XMLDocumentSource getDocumentSource() {
    return documentSource;
  }

  /**
   * The component accepts no features or properties; configuration calls are ignored and the
   * getters report none.
   */
  public void reset(XMLComponentManager manager) throws XMLConfigurationException {
  }

  public String[] getRecognizedFeatures() {
    return null;
  }

  public void setFeature(String featureId, boolean state) throws XMLConfigurationException {
  }

  public String[] getRecognizedProperties() {
    return null;
  }

  public void setProperty(String propertyId, Object value) throws XMLConfigurationException {
  }

  public Boolean getFeatureDefault(String featureId) {
    return null;
  }

  public Object getPropertyDefault(String propertyId) {
    return null;
  }

  /**
   * Tokens are kept here rather than passed on; any handler given is ignored, and none is
   * reported.
   */
  @Override
  public void setDocumentHandler(XMLDocumentHandler handler) {
  }

  @Override
  public XMLDocumentHandler getDocumentHandler() {
    return null;
  }

  public void attributeDecl(String elementName, String attributeName, String type, String[] enumeration, String defaultType, XMLString defaultValue, XMLString nonNormalizedDefaultValue, Augmentations augs) throws XNIException {
    // Every DTD event uses type 16 with a fixed label as its first part, so different kinds of
    // declaration with equal arguments do not compare equal.
    final XmlTextToken decl = new XmlTextToken(16, "attr_decl");
    decl.append(elementName).append(attributeName).append(type);
    if (enumeration != null) {
      for (int i = 0; i < enumeration.length; i++) {
        decl.append(enumeration[i]);
      }
    }
    // String.valueOf makes a missing default value appear as "null".
    decl.append(defaultType).append(String.valueOf(defaultValue)).append(String.valueOf(nonNormalizedDefaultValue));
    emit(decl);
  }

  public void elementDecl(String name, String contentModel, Augmentations augs) throws XNIException {
    final XmlTextToken decl = new XmlTextToken(16, "elem_decl");
    decl.append(name).append(contentModel);
    emit(decl);
  }

  public void endAttlist(Augmentations augs) throws XNIException {
  }

  public void endConditional(Augmentations augs) throws XNIException {
  }

  /**
   * The closing marker must be emitted while inDoctype is still true so that it is folded into the
   * block; only then is the whole block emitted as one ready token.
   */
  public void endDTD(Augmentations augs) throws XNIException {
    emit(new XmlTextToken(16, "end_dtd_subset]]"));
    inDoctype = false;
    emit(buffered);
  }

  public void endExternalSubset(Augmentations augs) throws XNIException {
  }

  public void endParameterEntity(String name, Augmentations augs)
      throws XNIException {
    // Shares the "param_ent" label with startParameterEntity; the two differ only by the extra
    // parts the start carries.
    final XmlTextToken decl = new XmlTextToken(16, "param_ent");
    decl.append(name);
    emit(decl);
  }

  public void externalEntityDecl(String name, XMLResourceIdentifier identifier, Augmentations augs) throws XNIException {
    final XmlTextToken decl = new XmlTextToken(16, "external_ent_decl");
    decl.append(name);
    if (identifier != null) {
      decl.append(identifier.getPublicId()).append(identifier.getLiteralSystemId());
    }
    emit(decl);
  }

  public XMLDTDSource getDTDSource() {
    return null;
  }

  public void ignoredCharacters(XMLString text, Augmentations augs) throws XNIException {
    final XmlTextToken decl = new XmlTextToken(16, "ignored_chars");
    decl.append(String.valueOf(text));
    emit(decl);
  }

  public void internalEntityDecl(String name, XMLString text, XMLString nonNormalizedText, Augmentations augs) throws XNIException {
    final XmlTextToken decl = new XmlTextToken(16, "internal_ent_decl");
    // Only the non-normalized text takes part in comparison; the normalized text is not used.
    decl.append(name).append(String.valueOf(nonNormalizedText));
    emit(decl);
  }

  public void notationDecl(String name, XMLResourceIdentifier identifier, Augmentations augs) throws XNIException {
    final XmlTextToken decl = new XmlTextToken(16, "notation_decl");
    decl.append(name);
    if (identifier != null) {
      decl.append(identifier.getPublicId()).append(identifier.getLiteralSystemId());
    }
    emit(decl);
  }

  public void setDTDSource(XMLDTDSource source) {
  }

  public void startAttlist(String name, Augmentations augs) throws XNIException {
    final XmlTextToken decl = new XmlTextToken(16, "att_list");
    decl.append(name);
    emit(decl);
  }

  public void startConditional(short type, Augmentations augs) throws XNIException {
    final XmlTextToken decl = new XmlTextToken(16, "conditional");
    // The short type is appended as its number.
    decl.append(type);
    emit(decl);
  }

  public void startDTD(XMLLocator locator, Augmentations augs) throws XNIException {
    // Opening marker, paired with the closing one in endDTD.
    emit(new XmlTextToken(16, "[[dtd_subset"));
  }

  public void startExternalSubset(XMLResourceIdentifier identifier, Augmentations augs) throws XNIException {
    final XmlTextToken decl = new XmlTextToken(16, "ext_subset");
    if (identifier != null) {
      decl.append(identifier.getPublicId()).append(identifier.getLiteralSystemId());
    }
    emit(decl);
  }

  public void startParameterEntity(String name, XMLResourceIdentifier identifier, String encoding, Augmentations augs) throws XNIException {
    final XmlTextToken decl = new XmlTextToken(16, "param_ent");
    decl.append(name);
    if (identifier != null) {
      decl.append(identifier.getPublicId()).append(identifier.getLiteralSystemId());
    }
    decl.append(encoding);
    emit(decl);
  }

  public void unparsedEntityDecl(String name, XMLResourceIdentifier identifier, String notation, Augmentations augs) throws XNIException {
    final XmlTextToken decl = new XmlTextToken(16, "unparsed_ent");
    decl.append(name);
    if (identifier != null) {
      decl.append(identifier.getPublicId()).append(identifier.getLiteralSystemId());
    }
    decl.append(notation);
    emit(decl);
  }
}
