package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.xml.CompletionManager;
import ro.dalvetec.contentcompletion.xml.SchemaManager;

/**
 * The schema manager provider.
 */
public class SchemaManagerProvider {

  /**
   * Creates a schema manager.
   */
  protected SchemaManager createSchemaManager(SchemaDescriptor descriptor, CompletionManager completionManager) {
    return null;
  }

  /**
   * Invalidates the schema managers.
   */
  protected void invalidateSchemaManagers() {
  }
}
