package ro.dalvetec.ecss.persistance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Represents a persistent object for a menu item.
 * <p>
 * 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class MenuItemPO implements MenuEntryPO
{
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MenuItemPO.class.getName());
  
  /**
   * The ID for action to execute.
   */
  @PersistentObjectField(hasEditorVariables = false, isIDTypeVariables=true) 
  private String actionID = null;
  
  /**
   * Constructor.
   * 
   * @param actionID
   *          The action id.
   */
  public MenuItemPO(String actionID)
  {
    this.actionID = actionID;
  }
  
  /**
   * Constructor.
   * 
   */
  public MenuItemPO()
  {
    
  }
  
  /**
   * @return Returns the actionID.
   */
  public String getActionID()
  {
    return actionID;
  }
  
  /**
   * @param actionID The actionID to set.
   */
  public void setActionID(String actionID)
  {
    this.actionID = actionID;
  }
  
  /**
   * @see ro.dalvetec.ecss.persistance.MenuEntryPO#getType()
   */
  public int getType()
  {
    // Type 0 marks a menu item. MenuPO casts entries of this type to MenuItemPO.
    return 0;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException
  {
    // An item made with the no-argument constructor fails here until setActionID is called.
    if (actionID == null) {
      throw new InvalidPersistentObjException("Null action ID for menu item.");
    }
  }
  
  /**
   * A shallow copy is complete because the only field is an immutable String.
   */
  @Override
  public Object clone()
  {
    try {
      return super.clone();
    } catch (CloneNotSupportedException e) {
      // Cloneable
      logger.error(e.getMessage(), e);
    }
    // Reached only when super.clone() fails.
    return null;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames()
  {
    return null;
  }
  
  
  public String toString()
  {
  
	  return "MenuItem for action "+actionID;
  }
}
