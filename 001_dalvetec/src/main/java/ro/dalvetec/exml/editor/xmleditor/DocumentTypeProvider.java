package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.DocumentTypeInfo;

import ro.dalvetec.document.Descriptor;

import org.xml.sax.EntityResolver;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import ro.dalvetec.exml.editor.persistance.DocumentTypePO;
import ro.dalvetec.basic.xml.schema.ExternalDTDInfo;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.EditorDocumentType;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.workspace.components.NamespaceInfo;

/**
 * The document type provider.
 */
public class DocumentTypeProvider {

  /**
   * The document type listeners.
   */
  private final List<DocumentTypeListener> documentTypeListeners = new ArrayList<>();

  /**
   * The extension listeners.
   */
  private final List<ExtensionListener> extensionListeners = new ArrayList<>();

  /**
   * The detect document type.
   */
  private boolean detectDocumentType;

  /**
   * The detected.
   */
  private boolean detected;

  /**
   * The document type listener.
   */
  private NoOpExtensionListener documentTypeListener;

  /**
   * The internal.
   */
  private boolean internal;

  /**
   * Creates the document type provider.
   */
  public DocumentTypeProvider(Descriptor descriptor) {
  }

  /**
   * Adds a document type listener.
   */
  public void addDocumentTypeListener(DocumentTypeListener documentTypeListener) {
    documentTypeListeners.add(documentTypeListener);
  }

  /**
   * Adds an extension listener.
   */
  public void addExtensionListener(ExtensionListener documentTypeListener) {
    extensionListeners.add(documentTypeListener);
  }

  /**
   * Disposes.
   */
  public void dispose() {
  }

  /**
   * Returns the current context.
   */
  public boolean getCurrentContext() {
    return false;
  }

  /**
   * Returns the document type.
   */
  public DocumentTypePO getDocumentType() {
    return null;
  }

  /**
   * Returns the document type context.
   */
  public XmlEditorContext getDocumentTypeContext() {
    return null;
  }

  /**
   * Returns the document type info.
   * (3 calls, e.g. editor.getDocumentTypeInfo(),)
   */ /*FIX*/
  public DocumentTypeInfo getDocumentTypeInfo() {
    return null;
  }

  /**
   * Returns the editor context.
   */
  public XmlEditorContext getEditorContext() {
    return null;
  }

  /**
   * Returns the editor document type.
   */
  public EditorDocumentType getEditorDocumentType() {
    return null;
  }

  /**
   * Returns the external dtdinfo.
   */
  public static ExternalDTDInfo getExternalDTDInfo(XmlEditorContext editorContext) {
    return null;
  }

  /**
   * Returns the monitored url.
   */
  public URL getMonitoredURL() {
    return null;
  }

  /**
   * Returns the namespace info.
   */
  public static NamespaceInfo getNamespaceInfo(XmlEditorContext context) {
    return null;
  }

  /**
   * Returns the resolver.
   */
  public EntityResolver getResolver() {
    return null;
  }

  /**
   * Returns the schema manager.
   */
  public SchemaManager getSchemaManager() {
    return null;
  }

  /**
   * Returns the xml editor context.
   */
  public XmlEditorContext getXmlEditorContext() {
    return null;
  }

  /**
   * Loads the document type.
   */
  public void loadDocumentType() {
  }

  /**
   * Refreshes.
   */
  public void refresh() {
  }

  /**
   * Removes a document type listener.
   */
  public void removeDocumentTypeListener(DocumentTypeListener documentTypeListener) {
    documentTypeListeners.remove(documentTypeListener);
  }

  /**
   * Removes an extension listener.
   */
  public void removeExtensionListener(ExtensionListener documentTypeListener) {
    extensionListeners.remove(documentTypeListener);
  }

  /**
   * Sets the detect document type.
   */
  public void setDetectDocumentType(boolean flag) {
    this.detectDocumentType = flag;
  }

  /**
   * Sets the detected.
   */
  public void setDetected(boolean flag) {
    this.detected = flag;
  }

  /**
   * Sets the document type listener.
   */
  public void setDocumentTypeListener(NoOpExtensionListener noOpExtensionListener) {
    this.documentTypeListener = noOpExtensionListener;
  }

  /**
   * Sets the internal.
   */
  public void setInternal(boolean flag) {
    this.internal = flag;
  }

  /**
   * The schema manager.
   */
  private SchemaManager schemaManager;

  /**
   * Sets the schema manager.
   */
  public void setSchemaManager(SchemaManager completionContext) {
    this.schemaManager = completionContext;
  }
}
