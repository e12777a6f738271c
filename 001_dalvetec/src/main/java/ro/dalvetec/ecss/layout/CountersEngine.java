package ro.dalvetec.ecss.layout;

import ro.dalvetec.ecss.dom.AuthorDocumentImpl;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;

/**
 * The counters engine.
 */
public interface CountersEngine {
  /**
   * Gets the counter value.
   */
  String getCounterValue(AuthorElementBaseInterface authorElementBaseInterface, String text, boolean flag);

  /**
   * Gets the target counter value.
   */
  String getTargetCounterValue(AuthorElementBaseInterface authorElementBaseInterface, String text, String text2);

  /**
   * Gets the target counters value.
   */
  String getTargetCountersValue(AuthorElementBaseInterface authorElementBaseInterface, String text, String text2, String text3);

  /**
   * Init.
   */
  void init(AuthorDocumentImpl authorDocumentImpl, Object value);
}
