package ro.dalvetec.exml.editor.openededitors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Switch editor filter options: which parts of an opened editor's file the filter typed in the
 * switch editor list matches, kept in the option "switch.editor.filter.options".
 */
public class SwitchEditorFilterOptions implements PersistentObject {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(SwitchEditorFilterOptions.class.getName());

  /** <code>true</code> to match the file name. */
  private boolean matchName;
  /** <code>true</code> to match the file path. */
  private boolean matchPath;
  /** <code>true</code> to match case sensitively. */
  private boolean caseSensitive;

  /**
   * Constructor for the options reader, which sets the fields.
   */
  private SwitchEditorFilterOptions() {
  }

  /**
   * @param matchName <code>true</code> to match the file name.
   * @param matchPath <code>true</code> to match the file path.
   * @param caseSensitive <code>true</code> to match case sensitively.
   */
  public SwitchEditorFilterOptions(boolean matchName, boolean matchPath, boolean caseSensitive) {
    this.matchName = matchName;
    this.matchPath = matchPath;
    this.caseSensitive = caseSensitive;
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
