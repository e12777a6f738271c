package ro.dalvetec.ecss.webapp.dita;

/**
 * The topic ref expansion options.
 */
public class TopicRefExpansionOptions {
  /**
   * Tells if edit references in place.
   */
  public boolean isEditReferencesInPlace() {
    return false;
  }

  /**
   * Tells if expand map references.
   */
  public boolean isExpandMapReferences() {
    return false;
  }

  /**
   * Tells if expand topic refs.
   */
  public boolean isExpandTopicRefs() {
    return false;
  }
}
