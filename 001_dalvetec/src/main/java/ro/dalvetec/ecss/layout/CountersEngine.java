package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * The counters engine.
 */
public class CountersEngine {
  /**
   * Gets the counter value.
   */
  public String getCounterValue(AuthorElementBaseInterface authorElementBaseInterface, String text, boolean flag) {
    return null;
  }

  /**
   * Gets the target counter value.
   */
  public String getTargetCounterValue(AuthorElementBaseInterface authorElementBaseInterface, String text, String text2) {
    return null;
  }

  /**
   * Gets the target counters value.
   */
  public String getTargetCountersValue(AuthorElementBaseInterface authorElementBaseInterface, String text, String text2, String text3) {
    return null;
  }

  /**
   * Init.
   */
  public void init(AuthorDocumentImpl authorDocumentImpl, Object value) {
  }
}
