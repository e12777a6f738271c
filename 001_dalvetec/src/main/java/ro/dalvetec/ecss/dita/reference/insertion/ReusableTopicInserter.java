package ro.dalvetec.ecss.dita.reference.insertion;

import java.net.URL;
import ro.dalvetec.ecss.conditions.ConditionAttributesManager;
import ro.dalvetec.ecss.conditions.ConditionsDocumentListener;
import ro.dalvetec.ecss.contentcompletion.AuthorContentCompletion;
import ro.dalvetec.ecss.dita.topic.ref.TopicRefFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.text.TextPosition;

/**
 * The reusable topic inserter.
 */
public class ReusableTopicInserter {
  /**
   * Gets the instance.
   */
  public static ReusableTopicInserter getInstance() {
    return null;
  }

  /**
   * Insert reusable topic.
   */
  public Object insertReusableTopic(URL uRL, AuthorContentCompletion authorContentCompletion, TextPosition textPosition, AuthorElement[] authorElements, TopicRefFilter topicRefFilter, Object value, ConditionAttributesManager conditionAttributesManager, ConditionsDocumentListener conditionsDocumentListener, boolean flag) {
    return null;
  }
}
