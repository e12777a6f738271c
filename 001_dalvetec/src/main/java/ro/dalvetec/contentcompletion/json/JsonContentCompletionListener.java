package ro.dalvetec.contentcompletion.json;

import java.net.MalformedURLException;
import java.net.URL;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.exml.editor.XmlEditor;
import ro.dalvetec.exml.editor.XmlEditorContext;
import ro.dalvetec.exml.editor.json.SchemaDescriptorResolver;
import ro.dalvetec.exml.editor.xmleditor.DocumentTypeProvider;
import ro.dalvetec.exml.validate.scanners.json.JsonSchemaScanner2;

/**
 * Keeps the JSON schema that the content completion of a JSON editor proposes from: the schema
 * associated through the document type of the document, else the one its <code>$schema</code>
 * property names, else the schema learned from a document ({@link #onSchemaChanged}).
 */
public class JsonContentCompletionListener implements JsonSchemaListener {

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(JsonContentCompletionListener.class.getName());

  /**
   * The editor of the document.
   */
  private final XmlEditor editor;

  /**
   * Gives the document type of the document and the schemas it associates.
   */
  private final DocumentTypeProvider documentTypeProvider;

  /**
   * <code>true</code> to ignore the schemas of the document type.
   */
  private final boolean detectionDisabled;

  /**
   * The schema the completion proposes from: a manager without a schema until one is loaded or
   * learned, never <code>null</code> (the pages ask it whether a schema is loaded).
   */
  private volatile JsonSchemaProvider schemaManager = new JsonSchemaManager();

  /**
   * The URL the current schema was loaded from, <code>null</code> for a learned schema or none.
   */
  private volatile String schemaUrl;

  /**
   * Constructor.
   *
   * @param editor The editor of the document.
   * @param documentTypeProvider Gives the document type of the document.
   * @param detectionDisabled <code>true</code> to ignore the schemas of the document type.
   */
  public JsonContentCompletionListener(XmlEditor editor, DocumentTypeProvider documentTypeProvider,
      boolean detectionDisabled) {
    this.editor = editor;
    this.documentTypeProvider = documentTypeProvider;
    this.detectionDisabled = detectionDisabled;
  }

  /**
   * @see ro.dalvetec.contentcompletion.SchemaManagerProvider#getSchemaManager()
   */
  @Override
  public JsonSchemaProvider getSchemaManager() {
    return schemaManager;
  }

  /**
   * The schema is being replaced (or the editor closed): it is dropped, a manager without a schema
   * takes its place.
   *
   * @see ro.dalvetec.contentcompletion.json.JsonSchemaListener#onUpdateStarted()
   */
  @Override
  public void onUpdateStarted() {
    schemaManager = new JsonSchemaManager();
    schemaUrl = null;
  }

  /**
   * The document or its document type changed: loads the schema they name, when it is another one.
   * A learned schema stays when they name none.
   *
   * @see ro.dalvetec.contentcompletion.json.JsonSchemaListener#onUpdateFinished()
   */
  @Override
  public void onUpdateFinished() {
    String url = detectSchemaUrl();
    if (url != null && !url.equals(schemaUrl)) {
      try {
        JsonSchemaManager manager = new JsonSchemaManager();
        manager.setSchemaUrl(new URL(url));
        if (manager.getSchema() != null) {
          schemaManager = manager;
          schemaUrl = url;
        }
      } catch (MalformedURLException e) {
        LOG.debug("Cannot load the JSON schema " + url, e);
      }
    }
  }

  /**
   * @see ro.dalvetec.contentcompletion.json.JsonSchemaListener#onSchemaChanged(ro.dalvetec.contentcompletion.json.JsonSchemaProvider)
   */
  @Override
  public void onSchemaChanged(JsonSchemaProvider schemaSource) {
    schemaManager = schemaSource;
    schemaUrl = null;
  }

  /**
   * @return The URL of the schema of the document: the first one its document type associates,
   * else the one its <code>$schema</code> property names; <code>null</code> when there is none.
   */
  private String detectSchemaUrl() {
    if (!detectionDisabled && documentTypeProvider != null) {
      XmlEditorContext context = documentTypeProvider.getEditorContext();
      SchemaDescriptor[] descriptors = context != null ? context.getSchemaDescriptors() : null;
      if (descriptors != null) {
        for (SchemaDescriptor descriptor : descriptors) {
          if (descriptor.locations != null && descriptor.locations.length > 0) {
            return descriptor.locations[0].toExternalForm();
          }
        }
      }
    }
    JsonSchemaScanner2 detected = SchemaDescriptorResolver.readJsonSchemaFromReader(
        editor.getEditorLocation(), editor.createReader());
    String url = detected.getSchemaURL();
    return url != null && !url.trim().isEmpty() ? url : null;
  }
}
