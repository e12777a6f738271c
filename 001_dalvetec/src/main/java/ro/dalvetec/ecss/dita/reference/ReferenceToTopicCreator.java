package ro.dalvetec.ecss.dita.reference;

/**
 * The reference to topic creator.
 */
public class ReferenceToTopicCreator {
  /**
   * Gets the instance.
   */
  public static ReferenceToTopicCreator getInstance() {
    return null;
  }
}
