package ro.dalvetec.ecss.extensions.api;

import ro.dalvetec.ecss.component.PreloadStyleHolder;
import ro.dalvetec.ecss.dom.AuthorDocumentImpl;

/**
 * The author preload processor.
 */
public interface AuthorPreloadProcessor {
  /**
   * Document about to be loaded.
   */
  void documentAboutToBeLoaded(AuthorDocumentImpl authorDocumentImpl, PreloadStyleHolder preloadStyleHolder);
}
