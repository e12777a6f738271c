package ro.dalvetec.ecss.webapp.dita;

import ro.dalvetec.ecss.webapp.ParameterMap;

/**
 * The topic ref expansion options.
 */
public class TopicRefExpansionOptions {
  /** The parameter map. */
  private ParameterMap parameterMap;

  /**
   * Constructor.
   */
  public TopicRefExpansionOptions(ParameterMap parameterMap) {
    this.parameterMap = parameterMap;
  }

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
