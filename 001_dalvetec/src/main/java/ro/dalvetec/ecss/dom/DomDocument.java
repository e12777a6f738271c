package ro.dalvetec.ecss.dom;

import ro.dalvetec.ecss.extensions.api.Content;

/**
 * The dom document.
 */
public interface DomDocument {
  /**
   * Gets the content.
   */
  Content getContent();
}
