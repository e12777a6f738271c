package ro.dalvetec.ecss.dita.reference.keyref;

import ro.dalvetec.ecss.contentcompletion.AuthorContentCompletion;
import ro.dalvetec.ecss.dita.DitaKeyrefAuthorHandler;
import ro.dalvetec.ecss.dita.IKeyInfoFilter;
import ro.dalvetec.ecss.dita.mapeditor.DitaMapsManager;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefScope;
import ro.dalvetec.ecss.text.TextPosition;

/**
 * The default keyref inserter.
 */
public class DefaultKeyrefInserter {
  /**
   * Gets the instance.
   */
  public static DefaultKeyrefInserter getInstance() {
    return null;
  }

  /**
   * Insert keyrefs.
   */
  public Object insertKeyrefs(DitaKeyrefAuthorHandler ditaKeyrefAuthorHandler, AuthorContentCompletion authorContentCompletion, TextPosition textPosition, DitaMapsManager ditaMapsManager, int value, Object value2, boolean flag, boolean flag2, TopicRefScope topicRefScope, IKeyInfoFilter iKeyInfoFilter) {
    return null;
  }
}
