package ro.dalvetec.exml.serialize.state;

import java.net.URL;
import ro.dalvetec.exml.editor.XmlEditorContext;

/**
 * The document state manager.
 */
public class DocumentStateManager {
  /** The shared instance. */
  private static DocumentStateManager instance;
  /**
   * Get instance.
   * @return The instance.
   */
  public static synchronized DocumentStateManager getInstance() {
    if (instance == null) {
      instance = new DocumentStateManager();
    }
    return instance;
  }
  /**
   * Gives the serializer state of a document: the schema information of the document (its
   * content states), loaded and cached by the {@link SchemaStateManager}.
   * @param documentURL The document url.
   * @param object The parser configuration; a string one is the schema key.
   * @param xmlEditorContext The xml editor context (its schema descriptors are loaded).
   * @return The state, <code>null</code> when no schema could be loaded.
   */
  public SchemaContentInfoProvider getState(URL documentURL, Object object, XmlEditorContext xmlEditorContext) {
    return SchemaStateManager.getInstance().loadSchemaInfo(documentURL,
        object instanceof String ? (String) object : null, xmlEditorContext);
  }
}
