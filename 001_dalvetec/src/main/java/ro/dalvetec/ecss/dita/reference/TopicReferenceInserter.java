package ro.dalvetec.ecss.dita.reference;

/**
 * The topic reference inserter.
 */
public class TopicReferenceInserter {
  /**
   * Gets the instance.
   */
  public static TopicReferenceInserter getInstance() {
    return null;
  }
}
