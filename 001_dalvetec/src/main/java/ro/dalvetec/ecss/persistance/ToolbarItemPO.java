package ro.dalvetec.ecss.persistance;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Represents a persistent object for a toolbar item.
 * <p>
 * 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ToolbarItemPO extends ToolbarEntryPO
{
  /**
   * Joins group and action IDs, so "edit" and "copy" give "edit/copy".
   * ToolbarPO.getToolbarEntriesIDs splits at the first occurrence.
   */
  public static final String SEP = "/";

  /**
   * The ID for action to execute.
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String actionID = null;
  
  /**
   * Constructor.
   * 
   * @param actionID
   *          The action id.
   */
  public ToolbarItemPO(String actionID)
  {
    // Entries made this way start enabled.
    this(actionID, true);
  }
  
  /**
   * Constructor.
   * 
   * @param groupID The group ID.
   * @param actionID The action ID.
   * @param enabled True if it is enabled, false otherwise.
   */
  public ToolbarItemPO(String groupID, String actionID, boolean enabled) {
	  // The joined string is stored as the action ID. A null groupID is concatenated as "null", so
	  // null and "copy" give "null/copy".
	  this(groupID + SEP + actionID, enabled);
  }
  
  /**
   * Constructor.
   * 
   * @param actionID The action ID.
   * @param enabled True if it is enabled, false otherwise.
   */
  public ToolbarItemPO(String actionID, boolean enabled)
  {
    this.actionID = actionID;
    this.enabled = enabled;
  }
  
  /**
   * Constructor.
   * 
   */
  public ToolbarItemPO()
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
   * @see ro.dalvetec.ecss.persistance.ToolbarEntryPO#getType()
   */
  public int getType()
  {
    // Items are never subtoolbars. removeToolbarEntries and changeActionID cast entries of this
    // type to ToolbarItemPO.
    return TOOLBAR_ITEM_TYPE;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException
  {
    // An item made with the no-argument constructor fails here until setActionID is called.
    if (actionID == null) {
      throw new InvalidPersistentObjException("Null action Id for toolbar item.");
    }
  }
  
  
  public String toString()
  {
  
	  return "Toolbar item "+actionID + " enabled " +enabled;
  }
}
