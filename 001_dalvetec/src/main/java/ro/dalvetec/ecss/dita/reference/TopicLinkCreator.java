package ro.dalvetec.ecss.dita.reference;

/**
 * The topic link creator.
 */
public class TopicLinkCreator {
  /**
   * Gets the instance.
   */
  public static TopicLinkCreator getInstance() {
    return null;
  }
}
