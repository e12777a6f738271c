package ro.dalvetec.ecss.dita.topic.info;

/**
 * The topic info provider.
 */
public class TopicInfoProvider {
  /**
   * Gets the instance.
   */
  public static Object getInstance() {
    return null;
  }
}
