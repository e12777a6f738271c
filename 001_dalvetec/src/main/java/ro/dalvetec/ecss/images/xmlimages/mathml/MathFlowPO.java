package ro.dalvetec.ecss.images.xmlimages.mathml;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * The MathFlow settings of the MathML rendering in Author, kept in the option
 * "author.mathml.mathflow". The default holds no settings.
 */
public class MathFlowPO implements PersistentObject {

  /** Logger for logging. */
  private static final Logger logger = LoggerFactory.getLogger(MathFlowPO.class.getName());

  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  @Override
  public void checkValid() throws InvalidPersistentObjException {
    // No fields, nothing to check.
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
