package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandler;

/**
 * The schema aware editing support.
 */
public class SchemaAwareEditingSupport {
  /**
   * Gets the default editing handler.
   */
  public AuthorSchemaAwareEditingHandler getDefaultEditingHandler() {
    return null;
  }
}
