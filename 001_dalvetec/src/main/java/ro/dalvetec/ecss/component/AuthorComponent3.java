package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;

/**
 * The author component3.
 */
public interface AuthorComponent3 {
  /**
   * Gets the cc manager.
   */
  XmlContentCompletionHandler getCCManager();
}
