package ro.dalvetec.find;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The options of the last find in files, stored under the "find.in.files.options" option.
 */
@SkipObfuscate(fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE, classes = SkipLevel.PRIVATE)
public class FindInFilesOptionsPO implements PersistentObject {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(FindInFilesOptionsPO.class.getName());

  /**
   * <code>true</code> to locate the matches in their documents by their text only, without
   * anchoring them in the documents first.
   */
  private boolean alwaysInLocateTextMode;

  /**
   * @return <code>true</code> to locate the matches in their documents by their text only.
   */
  public boolean isAlwaysInLocateTextMode() {
    return alwaysInLocateTextMode;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // Every combination of the options is valid.
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  @Override
  public String[] getNotPersistentFieldNames() {
    return null;
  }

  /**
   * @see java.lang.Object#clone()
   */
  @Override
  public Object clone() {
    Object clone = null;
    try {
      clone = super.clone();
    } catch (CloneNotSupportedException e) {
      logger.error(e.getMessage(), e);
    }
    return clone;
  }
}
