package ro.dalvetec.ecss.component;

/**
 * The author schema aware options.
 */
public interface AuthorSchemaAwareOptions {
  /** The default. */
  int DEFAULT = 0;

  /**
   * Tells if insert only attr values from cc list.
   */
  boolean isInsertOnlyAttrValuesFromCCList();

  /**
   * Tells if insert only elemens from cc list.
   */
  boolean isInsertOnlyElemensFromCCList();

  /**
   * Tells if show all possible elements in cc list.
   */
  boolean isShowAllPossibleElementsInCCList();

  /**
   * Tells if show available cc items on enter.
   */
  boolean isShowAvailableCCItemsOnEnter();
}
