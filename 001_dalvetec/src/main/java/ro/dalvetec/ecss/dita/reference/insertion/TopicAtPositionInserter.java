package ro.dalvetec.ecss.dita.reference.insertion;

import ro.dalvetec.ecss.contentcompletion.AuthorContentCompletion;
import ro.dalvetec.ecss.dita.DITATopicInsertionPosition;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefFilter;
import ro.dalvetec.ecss.text.TextPosition;

/**
 * The topic at position inserter.
 */
public class TopicAtPositionInserter {
  /**
   * Gets the instance.
   */
  public static TopicAtPositionInserter getInstance() {
    return null;
  }

  /**
   * Insert topic.
   */
  public void insertTopic(AuthorContentCompletion authorContentCompletion, TextPosition textPosition, int value, TopicRefFilter topicRefFilter, DITATopicInsertionPosition dITATopicInsertionPosition) {
  }
}
