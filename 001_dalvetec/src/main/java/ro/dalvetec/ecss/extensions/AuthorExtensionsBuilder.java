package ro.dalvetec.ecss.extensions;

import java.util.Map;

/**
 * The author extensions builder.
 */
public interface AuthorExtensionsBuilder {
  /**
   * Gets the extension actions.
   */
  Map getExtensionActions();
}
