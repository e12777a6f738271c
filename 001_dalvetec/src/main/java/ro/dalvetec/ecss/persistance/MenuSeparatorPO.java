/*
 * Models a menu separator with no fields of its own: it reports type 1, accepts any state in
 * checkValid, and clones through a plain super.clone().
 */
package ro.dalvetec.ecss.persistance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Represents a persistent object for a menu separator.
 * <p>
 * 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class MenuSeparatorPO implements MenuEntryPO
{
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MenuSeparatorPO.class.getName());

  /**
   * @see ro.dalvetec.ecss.persistance.MenuEntryPO#getType()
   */
  public int getType()
  {
    // MenuPO's removeMenuEntries and changeActionID act only on types 0 and 2, so entries of type
    // 1 fall to their default branch and stay unchanged.
    return 1;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException
  {
    
  }
  
  @Override
  public Object clone()
  {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Cloneable
      logger.error(e.getMessage(), e);
    }
    // Reached only when super.clone() throws; the error has been logged and the caller gets null.
    return null;
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames()
  {
    return null;
  }
  
}
