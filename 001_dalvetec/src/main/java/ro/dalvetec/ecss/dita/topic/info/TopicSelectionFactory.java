package ro.dalvetec.ecss.dita.topic.info;

/**
 * The topic selection factory.
 */
public class TopicSelectionFactory {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
