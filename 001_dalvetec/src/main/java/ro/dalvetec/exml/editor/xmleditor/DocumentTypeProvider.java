package ro.dalvetec.exml.editor.xmleditor;

import java.io.IOException;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParserFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.xml.sax.Attributes;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.ext.DefaultHandler2;
import org.xml.sax.helpers.AttributesImpl;

import ro.dalvetec.basic.io.NonCloseableReader;
import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;
import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.SchemaSource;
import ro.dalvetec.contentcompletion.SchemaSourceConsumer;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.document.Descriptor;
import ro.dalvetec.exml.editor.DocumentTypeInfo;
import ro.dalvetec.exml.editor.DocumentTypeRepository;
import ro.dalvetec.exml.editor.EditorDocumentType;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.XmlSchemaDetector;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;

/**
 * Detects the document type (framework) of a document from its root element, its public ID and
 * its location, keeps the context loaded for it and tells the listeners when it changes.
 */
public class DocumentTypeProvider implements ContentCompletionHandler, DocumentTypeEditor,
    ro.dalvetec.exml.editor.outline.components.ComponentRegistry {

  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(DocumentTypeProvider.class.getName());

  /**
   * The root element and the public ID of a document, read up to its root element.
   */
  static final class RootInfo {
    /** The namespace of the root element. */
    String namespace;
    /** The local name of the root element. */
    String localName;
    /** The public ID of the DOCTYPE. */
    String publicId;
    /** The attributes of the root element. */
    Attributes attributes;
    /** Collects the CSS style sheets of the xml-stylesheet instructions before the root. */
    final ro.dalvetec.exml.editor.StyleSheetDetector styleSheets =
        new ro.dalvetec.exml.editor.StyleSheetDetector(null);

    /**
     * @return The root name, its namespace, the public ID and the root attributes, as read.
     */
    @Override
    public String toString() {
      StringBuilder header = new StringBuilder("root: ").append(localName)
          .append(", namespace: ").append(namespace).append(", public ID: ").append(publicId);
      if (attributes != null) {
        header.append(", attributes:");
        for (int i = 0; i < attributes.getLength(); i++) {
          header.append(' ').append(attributes.getQName(i)).append("=\"").append(attributes.getValue(i)).append('"');
        }
      }
      return header.toString();
    }
  }

  /**
   * Stops the parsing at the root element.
   */
  private static final class RootFound extends SAXException {
    /**
     * Creates the signal.
     */
    RootFound() {
      super("root found");
    }
  }

  /**
   * The document.
   */
  private final Descriptor descriptor;

  /**
   * The header read at the last detection, <code>null</code> before one.
   */
  private RootInfo headerInfo;

  /**
   * Listeners of the document type changes.
   */
  private final List<DocumentTypeListener> documentTypeListeners = new ArrayList<>();

  /**
   * Listeners of the extension changes.
   */
  private final List<ExtensionListener> extensionListeners = new ArrayList<>();

  /**
   * Listeners told each time a detection of the document type finishes.
   */
  private final List<DetectionTaskListener> detectionListeners = new ArrayList<>();

  /**
   * The context of the detected document type, <code>null</code> before the detection.
   */
  private XmlEditorContext context;

  /**
   * <code>false</code> to keep the document type and not detect it again.
   */
  private boolean detectDocumentType = true;

  /**
   * <code>true</code> once the document type was detected.
   */
  private boolean detected;

  /**
   * <code>true</code> for a document edited inside another one.
   */
  private boolean internal;

  /**
   * The listener told first of the document type changes.
   */
  private NoOpExtensionListener documentTypeListener;

  /**
   * The schema of the document, may be <code>null</code>.
   */
  private SchemaManager schemaManager;

  /**
   * The consumers told when the schema of the document changes.
   */
  private final List<SchemaSourceConsumer> proposalSources = new ArrayList<>();

  /**
   * The schemas the document declared at the last detection, <code>null</code> for none.
   */
  private SchemaDescriptor[] declaredSchemas;

  /**
   * Creates the provider of a document.
   *
   * @param descriptor The document, may be <code>null</code> for a document with no content yet.
   */
  public DocumentTypeProvider(Descriptor descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * Reads the root element and the public ID of a document.
   *
   * @param reader The document.
   * @return The root information; empty if the document has no root element.
   * @throws IOException When reading fails.
   */
  static RootInfo readRoot(Reader reader) throws IOException {
    RootInfo info = new RootInfo();
    try {
      SAXParserFactory f = SAXParserFactory.newInstance();
      f.setNamespaceAware(true);
      f.setValidating(false);
      DefaultHandler2 handler = new DefaultHandler2() {
        @Override
        public void startDTD(String name, String publicId, String systemId) {
          info.publicId = publicId;
        }

        @Override
        public void processingInstruction(String target, String data) {
          info.styleSheets.processingInstruction(target, data);
        }

        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts)
            throws SAXException {
          info.namespace = uri;
          info.localName = localName;
          info.attributes = new AttributesImpl(atts);
          throw new RootFound();
        }

        @Override
        public InputSource resolveEntity(String name, String publicId, String baseURI,
            String systemId) {
          // The DTD is not needed to find the root.
          return new InputSource(new java.io.StringReader(""));
        }
      };
      org.xml.sax.XMLReader xr = f.newSAXParser().getXMLReader();
      xr.setProperty("http://xml.org/sax/properties/lexical-handler", handler);
      xr.setContentHandler(handler);
      xr.setEntityResolver(handler);
      xr.parse(new InputSource(reader));
    } catch (RootFound e) {
      // The root was read.
    } catch (SAXException | ParserConfigurationException e) {
      logger.debug("No root element: " + e.getMessage(), e);
    }
    return info;
  }

  /**
   * Detects the document type of the document and loads its context; the listeners are told
   * when it changes.
   */
  public void loadDocumentType() {
    if (descriptor == null || (detected && !detectDocumentType)) {
      return;
    }
    RootInfo root;
    try (Reader reader = descriptor.createReader()) {
      root = readRoot(reader);
      headerInfo = root;
    } catch (IOException e) {
      logger.debug(e.getMessage(), e);
      return;
    }
    URL location = descriptor.getEditorLocation();
    DocumentTypePO type = DocumentTypeRepository.getInstance().getDocumentTypePO(root.namespace,
        root.localName, location != null ? location.toExternalForm() : null, null, root.publicId,
        root.attributes, descriptor.getContentType());
    DocumentTypePO old = context != null ? context.getDocumentType() : null;
    detected = true;
    if (context == null || old != type) {
      context = new XmlEditorContext(type, null);
      long now = System.currentTimeMillis();
      if (documentTypeListener != null) {
        documentTypeListener.documentTypeChanged(type, null, now);
      }
      for (DocumentTypeListener l : new ArrayList<>(documentTypeListeners)) {
        l.documentTypeChanged(type, null, now);
      }
      for (ExtensionListener l : new ArrayList<>(extensionListeners)) {
        l.documentTypeChanged(type, null, now);
      }
    }
    loadDeclaredSchema(location);
    for (DetectionTaskListener l : new ArrayList<>(detectionListeners)) {
      l.detectionTaskFinished();
    }
  }

  /**
   * Reads the schemas the document declares (its schema locations, <code>xml-model</code>
   * instructions, DOCTYPE) and, when they changed, makes the schema manager of the document from
   * them: what the content completion proposes from.
   *
   * @param location The location of the document, may be <code>null</code>.
   */
  private void loadDeclaredSchema(URL location) {
    XmlSchemaDetector detector = new XmlSchemaDetector();
    NonCloseableReader reader = descriptor.createReader();
    detector.parse(location, reader, descriptor.getContentType());
    if (reader != null) {
      reader.close();
    }
    SchemaDescriptor[] declared = detector.getSchemaDescriptors();
    if (!Arrays.equals(declared, declaredSchemas)) {
      declaredSchemas = declared;
      SchemaManagerBuilder builder = new SchemaManagerBuilder(null);
      builder.loadSchema(declared, null, null);
      if (builder.getSchemaManager() != null || schemaManager != null) {
        setSchemaManager(builder.getSchemaManager());
      }
    }
  }

  /**
   * @return The header of the document the document type was detected from (root name,
   *         namespace, public ID, root attributes), <code>null</code> before a detection.
   */
  public String getHeaderInfo() {
    return headerInfo != null ? headerInfo.toString() : null;
  }

  /**
   * @return The CSS style sheets that the document associates with itself through
   *         <code>xml-stylesheet</code> processing instructions, with their hrefs as written; empty
   *         before a detection.
   */
  public List<ro.dalvetec.ecss.persistance.CSSDescriptorPO> getAssociatedStyleSheets() {
    return headerInfo != null ? headerInfo.styleSheets.getAssociatedStyleSheets()
        : new ArrayList<>();
  }

  /**
   * Detects the document type again.
   */
  public void refresh() {
    loadDocumentType();
  }

  /**
   * Drops the listeners and the context.
   */
  public void dispose() {
    documentTypeListeners.clear();
    extensionListeners.clear();
    detectionListeners.clear();
    context = null;
  }

  /**
   * Returns the context of the detected document type.
   *
   * @return The context, or <code>null</code> before the detection.
   */
  public XmlEditorContext getEditorContext() {
    return context;
  }

  /**
   * Returns the context of the detected document type, see {@link #getEditorContext()}.
   *
   * @return The context, or <code>null</code>.
   */
  public XmlEditorContext getXmlEditorContext() {
    return context;
  }

  /**
   * Returns the context of the detected document type, see {@link #getEditorContext()}.
   *
   * @return The context, or <code>null</code>.
   */
  public XmlEditorContext getCurrentContext() {
    return context;
  }

  /**
   * Returns the context of the detected document type, see {@link #getEditorContext()}.
   *
   * @return The context, or <code>null</code>.
   */
  public XmlEditorContext getDocumentTypeContext() {
    return context;
  }

  /**
   * Returns the detected document type.
   *
   * @return The document type, or <code>null</code> if none matches.
   */
  public DocumentTypePO getDocumentType() {
    return context != null ? context.getDocumentType() : null;
  }

  /**
   * Returns the information about the detected document type.
   *
   * @return The information, or <code>null</code>.
   */
  public DocumentTypeInfo getDocumentTypeInfo() {
    return context;
  }

  /**
   * Returns the detected document type with its extensions.
   *
   * @return The document type, or <code>null</code>.
   */
  public EditorDocumentType getEditorDocumentType() {
    return context;
  }

  /**
   * Returns the information of the detected document type (its extensions): see
   * {@link #getEditorDocumentType()}.
   *
   * @return The document type, or <code>null</code>.
   */
  public EditorDocumentType getDocumentTypeInformation() {
    return context;
  }

  /**
   * Returns the external DTD that the schemas of a context give a document declaring none: the
   * first one set on a schema descriptor of the context (from a validation scenario).
   *
   * @param editorContext The context, may be <code>null</code>.
   * @return The external DTD, <code>null</code> when no schema of the context gives one.
   */
  public static ExternalDTDInfo getExternalDTDInfo(XmlEditorContext editorContext) {
    SchemaDescriptor[] schemas = editorContext != null ? editorContext.getSchemaDescriptors() : null;
    for (int i = 0; schemas != null && i < schemas.length; i++) {
      if (schemas[i] != null && schemas[i].getExternalDTDInfo() != null) {
        return schemas[i].getExternalDTDInfo();
      }
    }
    return null;
  }

  /**
   * Returns the location of the document.
   *
   * @return The location, or <code>null</code>.
   */
  public URL getMonitoredURL() {
    return descriptor != null ? descriptor.getEditorLocation() : null;
  }

  /**
   * Returns the resolver of the entities of the document: none of its own.
   *
   * @return <code>null</code>, so the default resolver is used.
   */
  public EntityResolver getResolver() {
    return null;
  }

  /**
   * Returns the schema of the document.
   *
   * @return The schema manager, or <code>null</code>.
   */
  public SchemaManager getSchemaManager() {
    return schemaManager;
  }

  /**
   * Sets the schema of the document.
   *
   * @param schemaManager The schema manager.
   */
  public void setSchemaManager(SchemaManager schemaManager) {
    this.schemaManager = schemaManager;
    if (schemaManager instanceof SchemaSource) {
      for (SchemaSourceConsumer consumer : new ArrayList<>(proposalSources)) {
        consumer.setSchemaSource((SchemaSource) schemaManager);
      }
    }
    for (DocumentTypeListener listener : new ArrayList<>(documentTypeListeners)) {
      listener.schemaManagerChanged(schemaManager);
    }
  }

  /**
   * Adds a listener of the document type changes.
   *
   * @param listener The listener.
   */
  public void addDocumentTypeListener(DocumentTypeListener listener) {
    documentTypeListeners.add(listener);
  }

  /**
   * Adds a listener told each time a detection of the document type finishes, whether the type
   * changed or not.
   *
   * @param listener The listener.
   */
  public void addDetectionListener(DetectionTaskListener listener) {
    detectionListeners.add(listener);
  }

  /**
   * Removes a listener of the document type changes.
   *
   * @param listener The listener.
   */
  public void removeDocumentTypeListener(DocumentTypeListener listener) {
    documentTypeListeners.remove(listener);
  }

  /**
   * Adds a listener of the extension changes.
   *
   * @param listener The listener.
   */
  public void addExtensionListener(ExtensionListener listener) {
    extensionListeners.add(listener);
  }

  /**
   * Removes a listener of the extension changes.
   *
   * @param listener The listener.
   */
  public void removeExtensionListener(ExtensionListener listener) {
    extensionListeners.remove(listener);
  }

  /**
   * Sets the listener told first of the document type changes.
   *
   * @param listener The listener.
   */
  public void setDocumentTypeListener(NoOpExtensionListener listener) {
    this.documentTypeListener = listener;
  }

  /**
   * Sets whether the document type is detected again on each load.
   *
   * @param detectDocumentType <code>false</code> to keep the detected one.
   */
  public void setDetectDocumentType(boolean detectDocumentType) {
    this.detectDocumentType = detectDocumentType;
  }

  /**
   * Marks the document type as detected, or to be detected again.
   *
   * @param detected <code>true</code> if detected.
   */
  public void setDetected(boolean detected) {
    this.detected = detected;
  }

  /**
   * Marks the document as edited inside another one.
   *
   * @param internal <code>true</code> for an internal document.
   */
  public void setInternal(boolean internal) {
    this.internal = internal;
  }

  /**
   * Tells whether the document is edited inside another one.
   *
   * @return <code>true</code> for an internal document.
   */
  public boolean isInternal() {
    return internal;
  }

  /**
   * Adds a listener of the document type and extension changes, see
   * {@link #addExtensionListener(ExtensionListener)}.
   *
   * @param listener The listener.
   */
  @Override
  public void addCompletionListener(ExtensionListener listener) {
    addExtensionListener(listener);
  }

  /**
   * Removes a listener added by {@link #addCompletionListener(ExtensionListener)}.
   *
   * @param listener The listener.
   */
  @Override
  public void removeCompletionListener(ExtensionListener listener) {
    removeExtensionListener(listener);
  }

  /**
   * Adds a consumer told of the schema of the document when it is set.
   *
   * @param sourceConsumer The consumer.
   */
  @Override
  public void addProposalSource(SchemaSourceConsumer sourceConsumer) {
    proposalSources.add(sourceConsumer);
  }

  /**
   * Removes a consumer added by {@link #addProposalSource(SchemaSourceConsumer)}.
   *
   * @param sourceConsumer The consumer.
   */
  @Override
  public void removeProposalSource(SchemaSourceConsumer sourceConsumer) {
    proposalSources.remove(sourceConsumer);
  }

  /**
   * @return The context of the detected document type, see {@link #getEditorContext()}.
   */
  @Override
  public XmlEditorContext getCompletionContext() {
    return context;
  }

  /**
   * Starts the detection of the document type (done at once here).
   */
  @Override
  public void startCompletion() {
    loadDocumentType();
  }

  /**
   * Ends a pending detection, so that the context of the document type is built.
   */
  @Override
  public void stopCompletion() {
    if (context == null) {
      loadDocumentType();
    }
  }
}
