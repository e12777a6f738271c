package ro.dalvetec.ecss.dita.reference.keyref;

import ro.dalvetec.ecss.contentcompletion.AuthorContentCompletion;
import ro.dalvetec.ecss.dita.DitaKeyrefAuthorHandler;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapsManager;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefScope;
import ro.dalvetec.ecss.text.TextPosition;

/**
 * The keys only keyref inserter.
 */
public class KeysOnlyKeyrefInserter {
  /**
   * Gets the instance.
   */
  public static KeysOnlyKeyrefInserter getInstance() {
    return null;
  }

  /**
   * Insert keyrefs.
   */
  public Object insertKeyrefs(DitaKeyrefAuthorHandler ditaKeyrefAuthorHandler, AuthorContentCompletion authorContentCompletion, TextPosition textPosition, DitaMapsManager ditaMapsManager, int value, Object value2, boolean flag, boolean flag2, TopicRefScope topicRefScope, Object value3) {
    return null;
  }
}
