package ro.dalvetec.ui.tree;

import ro.dalvetec.contentcompletion.xml.SchemaManager;

/**
 * Interface used to notify tree listeners about content changes.
 */
public interface TreeContentListener {

  /**
   * Use the new schema for building the content.
   * 
   * @param schema The new schema.
   */
  public void useSchema(SchemaManager schema);
}
