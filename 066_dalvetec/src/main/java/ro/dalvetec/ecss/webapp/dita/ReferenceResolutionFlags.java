package ro.dalvetec.ecss.webapp.dita;

/**
 * The reference resolution flags.
 */
public interface ReferenceResolutionFlags {
  /**
   * Tells if edit references in place.
   */
  boolean isEditReferencesInPlace();

  /**
   * Tells if expand topic refs.
   */
  boolean isExpandTopicRefs();

  /**
   * Tells if resolve references.
   */
  boolean isResolveReferences();
}
