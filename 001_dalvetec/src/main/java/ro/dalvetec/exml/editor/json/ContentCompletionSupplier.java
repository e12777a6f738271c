package ro.dalvetec.exml.editor.json;

import ro.dalvetec.contentcompletion.json.JsonSchemaListener;

/**
 * Provides a content completion supplier. 
 */
public interface ContentCompletionSupplier {
  /**
   * Get the content completion supplier. 
   * @return The content completion supplier or null.
   */
  JsonSchemaListener getContentCompletionSupplier();
}
