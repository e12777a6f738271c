package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.contentcompletion.XmlContentCompletionHandler;

/**
 * An author editor component as the attribute and rename editing use it: it gives the content
 * completion handler of the document.
 */
public interface AuthorComponent3 {
  /**
   * @return The content completion handler of the document, <code>null</code> if there is none.
   */
  XmlContentCompletionHandler getCCManager();
}
