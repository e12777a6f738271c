package ro.dalvetec.ecss.dita.topic;

import ro.dalvetec.ecss.extensions.api.AuthorDocumentController;

/**
 * The topic content search.
 */
public class TopicContentSearch {
  /**
   * Search.
   */
  public static Object search(AuthorDocumentController authorDocumentController, Object value) {
    return null;
  }
}
