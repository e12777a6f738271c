package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.extensions.api.AuthorSchemaAwareEditingHandler;

/**
 * The schema aware editing support.
 */
public class SchemaAwareEditingSupport {
  /**
   * Delete range.
   */
  public void deleteRange(int value, int value2, boolean flag, int value3) {
  }

  /**
   * Gets the default editing handler.
   */
  public AuthorSchemaAwareEditingHandler getDefaultEditingHandler() {
    return null;
  }
}
