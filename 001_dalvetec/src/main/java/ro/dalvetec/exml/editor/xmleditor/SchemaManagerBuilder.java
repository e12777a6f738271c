package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.exml.editor.DocumentSource;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;

/**
 * The schema manager builder.
 */
public class SchemaManagerBuilder {

  /** The schema manager of the loaded schema, <code>null</code> until one is loaded. */
  private SchemaManager schemaManager;

  /**
   * Returns the schema manager.
   *
   * @return The schema manager of the loaded schema, <code>null</code> when none was loaded.
   */
  public SchemaManager getSchemaManager() {
    return schemaManager;
  }

  /**
   * Creates the schema manager builder.
   */
  public SchemaManagerBuilder(DocumentSource documentSource) {
  }

  /**
   * Loads the schema.
   */
  public void loadSchema(SchemaDescriptor[] descriptorObjs, String schemaKey, Object object) {
  }
}
