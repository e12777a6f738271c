package ro.dalvetec.ecss.component;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The author schema aware options, kept in the option "author.editing.mode".
 */
public class AuthorSchemaAwareOptions implements PersistentObject {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(AuthorSchemaAwareOptions.class.getName());

  /** The default: free insertion, and the completion list shown on Enter. */
  public static final AuthorSchemaAwareOptions DEFAULT = new AuthorSchemaAwareOptions(false, false, false, true);

  /** <code>true</code> to insert only the elements from the completion list. */
  private boolean insertOnlyElemensFromCCList;
  /** <code>true</code> to insert only the attribute values from the completion list. */
  private boolean insertOnlyAttrValuesFromCCList;
  /** <code>true</code> to show all the possible elements in the completion list. */
  private boolean showAllPossibleElementsInCCList;
  /** <code>true</code> to show the completion items on Enter. */
  private boolean showAvailableCCItemsOnEnter;

  /**
   * Constructor for the options reader, which sets the fields.
   */
  private AuthorSchemaAwareOptions() {
  }

  /**
   * @param insertOnlyElemensFromCCList <code>true</code> to insert only the elements from the completion list.
   * @param insertOnlyAttrValuesFromCCList <code>true</code> to insert only the attribute values from the completion list.
   * @param showAllPossibleElementsInCCList <code>true</code> to show all the possible elements in the completion list.
   * @param showAvailableCCItemsOnEnter <code>true</code> to show the completion items on Enter.
   */
  public AuthorSchemaAwareOptions(boolean insertOnlyElemensFromCCList, boolean insertOnlyAttrValuesFromCCList,
      boolean showAllPossibleElementsInCCList, boolean showAvailableCCItemsOnEnter) {
    this.insertOnlyElemensFromCCList = insertOnlyElemensFromCCList;
    this.insertOnlyAttrValuesFromCCList = insertOnlyAttrValuesFromCCList;
    this.showAllPossibleElementsInCCList = showAllPossibleElementsInCCList;
    this.showAvailableCCItemsOnEnter = showAvailableCCItemsOnEnter;
  }

  /**
   * Tells if insert only attr values from cc list.
   */
  public boolean isInsertOnlyAttrValuesFromCCList() {
    return insertOnlyAttrValuesFromCCList;
  }

  /**
   * Tells if insert only elemens from cc list.
   */
  public boolean isInsertOnlyElemensFromCCList() {
    return insertOnlyElemensFromCCList;
  }

  /**
   * Tells if show all possible elements in cc list.
   */
  public boolean isShowAllPossibleElementsInCCList() {
    return showAllPossibleElementsInCCList;
  }

  /**
   * Tells if show available cc items on enter.
   */
  public boolean isShowAvailableCCItemsOnEnter() {
    return showAvailableCCItemsOnEnter;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Every combination of the flags is valid.
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    // All fields are persisted
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
      return null;
    }
  }
}
