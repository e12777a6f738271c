package ro.dalvetec.exml.editor.xmleditor;

import java.net.URL;

import ro.dalvetec.basic.xml.schema.SchemaDescriptor;
import ro.dalvetec.basic.xml.schema.SchemaTypes;
import ro.dalvetec.contentcompletion.xml.SchemaManager;
import ro.dalvetec.contentcompletion.xml.contentmodel.DtdStructureBuilder;
import ro.dalvetec.contentcompletion.xml.schema.XSDSchemaManager;
import ro.dalvetec.exml.editor.DocumentSource;

/**
 * Builds the schema manager of a document (what the content completion proposes from) from the
 * schemas the document is associated with.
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
   *
   * @param documentSource The document whose schema is loaded.
   */
  public SchemaManagerBuilder(DocumentSource documentSource) {
    // The schemas come from the descriptors given to loadSchema.
  }

  /**
   * Loads the schema: the first XML Schema or DTD of the descriptors (the grammar is read when
   * first needed). Descriptors of other schema languages give no schema manager.
   *
   * @param descriptorObjs The schemas associated with the document, may be <code>null</code>.
   * @param schemaKey The key of the schema in the caches, may be <code>null</code>.
   * @param object The loading context, may be <code>null</code>.
   */
  public void loadSchema(SchemaDescriptor[] descriptorObjs, String schemaKey, Object object) {
    schemaManager = null;
    if (descriptorObjs == null) {
      return;
    }
    for (SchemaDescriptor descriptor : descriptorObjs) {
      int type = descriptor.getType();
      URL[] locations = descriptor.locations;
      if ((type == SchemaTypes.ST_XMLSCHEMA || type == SchemaTypes.ST_XMLSCHEMA_SCH)
          && locations != null && locations.length > 0 && locations[0] != null) {
        XSDSchemaManager manager = new XSDSchemaManager();
        manager.setSchemaDescriptors(new SchemaDescriptor[] {descriptor});
        manager.loadSchema(locations[0]);
        schemaManager = manager;
        return;
      }
      if (type == SchemaTypes.ST_DTD && locations != null && locations.length > 0 && locations[0] != null) {
        DtdStructureBuilder manager = new DtdStructureBuilder();
        manager.setSchemaDescriptors(new SchemaDescriptor[] {descriptor});
        manager.loadSchema(locations[0]);
        schemaManager = manager;
        return;
      }
    }
  }
}
