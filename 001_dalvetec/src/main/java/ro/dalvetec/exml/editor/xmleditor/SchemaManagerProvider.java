package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.contentcompletion.xml.CompletionManager;
import ro.dalvetec.contentcompletion.xml.SchemaManager;

/**
 * Makes the schema managers (what the content completion proposes from) of the schemas of the
 * documents, and drops them when the schemas change.
 */
public abstract class SchemaManagerProvider {

  /**
   * Makes the schema manager of a schema.
   *
   * @param descriptor The schema.
   * @param completionManager The content completion that the manager serves.
   * @return The schema manager.
   */
  protected abstract SchemaManager createSchemaManager(SchemaDescriptor descriptor,
      CompletionManager completionManager);

  /**
   * Drops the schema managers made, so that they are made again from the schemas.
   */
  protected abstract void invalidateSchemaManagers();
}
