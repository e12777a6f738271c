package ro.dalvetec.exml.editor.xmleditor;

import ro.dalvetec.exml.editor.DocumentSource;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;

/**
 * The schema manager builder.
 */
public class SchemaManagerBuilder {

  /**
   * Returns the schema manager.
   */
  public boolean getSchemaManager() {
    return false;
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
