package ro.dalvetec.ecss.persistance;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Represents a persistent object for a menu.
 * <p>
 * 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class MenuPO implements MenuEntryPO
{
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(MenuPO.class.getName());
  
  /**
   * Label of the menu.
   */
  @PersistentObjectField(hasEditorVariables = false, isIDTypeVariables=true) 
  private String label = null;
  
  /**
   * The access key of the menu.
   */
  @PersistentObjectField(hasEditorVariables = false) 
  private String accessKey = null;
  
  /**
   * The path of icon for this menu.
   */
  @PersistentObjectField(hasEditorVariables = true) 
  private String iconPath = null;

  /**
   * Context to appear in.
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String context = null;

  /**
   * The list of menu item descriptors.
   */
  private MenuEntryPO[] menuEntriesDescriptorList;
  
  public static final String TABLE_CONTEXT = "table";
  
  /**
   * Constructor.
   * 
   * @param label
   *          Label of the menu.
   * @param accessKey
   * 	      The access key of the menu.       
   * @param iconPath
   *          The path of icon for this menu.     
   * @param menuEntriesDescriptorList
   *          The list of menu entry descriptors.
   */
  public MenuPO(String label, String accessKey, String iconPath,  MenuEntryPO[] menuEntriesDescriptorList)
  {
    // context is left null.
    this(label, accessKey, iconPath, menuEntriesDescriptorList, null);
  }
  
  /**
   * Constructor.
   * 
   * @param label
   *          Label of the menu.
   * @param accessKey
   * 	      The access key of the menu.       
   * @param iconPath
   *          The path of icon for this menu.     
   * @param menuEntriesDescriptorList
   *          The list of menu entry descriptors.
   * @param context The menu context.
   */
  public MenuPO(String label, String accessKey, String iconPath,  MenuEntryPO[] menuEntriesDescriptorList, String context)
  {
    this.label = label;
    this.accessKey = accessKey;
    this.iconPath = iconPath;
    this.menuEntriesDescriptorList = menuEntriesDescriptorList;
    this.context = context;
  }
  
  /**
   * Constructor.
   * 
   */ 
  public MenuPO()
  {
    
  }

  /**
   * @return the menuEntriesDescriptorList
   */
  public MenuEntryPO[] getMenuEntriesDescriptorList() {
    return menuEntriesDescriptorList;
  }

  /**
   * @return Returns the label.
   */
  public String getLabel()
  {
    return label;
  }

  /**
   * @return The context for this menu
   */
  public String getContext(){
	  return context;
  }

  /**
   * @see ro.dalvetec.ecss.persistance.MenuEntryPO#getType()
   */
  public int getType()
  {
    // Type 2 marks a submenu. removeMenuEntries and changeActionID recurse into entries of this
    // type.
    return 2;
  }
  
  /**
   * @return Returns the iconPath.
   */
  public String getIconPath()
  {
    return iconPath;
  }
  
  /**
   * @return Returns the accessKey.
   */
  public char getAccessKey()
  {
    // Only the first character counts, so "File" gives 'F'. Both null and "" give '\0'.
    if (accessKey != null && accessKey.length() > 0) {
    	return accessKey.charAt(0);
    } else {
    	// No access key defined - return an empty char.
    	return '\0';
    }
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException
  {
    if (label == null) {
      throw new InvalidPersistentObjException("Null menu label.");
    }

    // The entries list must be non-null, but the entries inside it are not checked here.
    if (menuEntriesDescriptorList == null) {
      throw new InvalidPersistentObjException("Invalid entries list for menu.");
    }
  }
  
  @Override
  public Object clone()
  {
    MenuPO po = null;
    try {
      po = (MenuPO)super.clone();
      if (menuEntriesDescriptorList != null) {
        // The array is cloned first and then each non-null entry, so nested menus are copied all
        // the way down through their own clone.
        po.menuEntriesDescriptorList = menuEntriesDescriptorList.clone();
        for (int i = 0; i < po.menuEntriesDescriptorList.length; i++) {
          if (menuEntriesDescriptorList[i] != null) {
            po.menuEntriesDescriptorList[i] = (MenuEntryPO)menuEntriesDescriptorList[i].clone();
          }
        }
      }
    } catch (CloneNotSupportedException e) {
      // Cloneable
      logger.error(e.getMessage(), e);
    }
    return po;
  }
  
  /**
   * Add a new menu entry in position specified by index.
   * 
   * @param entry The menu entry.
   * @param index The index
   */
  public void addMenuEntry(MenuEntryPO entry, int index)
  {
    // The list must be non-null and index must be between 0 and length. Example: with 3 entries
    // and index 1, old [0] stays, the new entry goes to 1, and old [1] and [2] move to 2 and 3.
    MenuEntryPO[] entryList = new MenuEntryPO[menuEntriesDescriptorList.length + 1];
    System.arraycopy      (menuEntriesDescriptorList,     0,     entryList,     0, index);
    entryList[index] = entry;
    System.arraycopy      (menuEntriesDescriptorList,  index,     entryList,  index + 1, 
                           menuEntriesDescriptorList.length - index);
    menuEntriesDescriptorList = entryList;
  }
  
  /**
   * Remove the specified menu entry object.
   * @param entry The menu entry object.
   * @return   The index of the removed object.
   */
  public int removeMenuEntry(MenuEntryPO entry)
  {
    // The entry must be present, and only the first equals match is dropped. Example: with 4
    // entries matching at 2, the loop copies [0] and [1], then [3] moves to 2, leaving 3 entries
    // and returning 2.
    MenuEntryPO[] entryList = new MenuEntryPO[menuEntriesDescriptorList.length - 1];
    int i = 0;
    while (!menuEntriesDescriptorList[i].equals(entry)) {
      entryList[i] = menuEntriesDescriptorList[i];
      i++;
    } 
    
    System.arraycopy      (menuEntriesDescriptorList,     i + 1,     entryList,     i, 
              menuEntriesDescriptorList.length - i - 1);
    
    menuEntriesDescriptorList = entryList;
    return i;
  }
  
  /**
   * Update menu 
   * @param label The menu label.
   * @param accessKey The access key.
   * @param iconPath The icon path.
   * @param context The menu context.
   */
  public void updateMenu(String label, String accessKey, String iconPath, String context){
	  // All four fields are replaced, null included. The entries list is not touched.
	  this.label = label;
	  this.accessKey =  accessKey;
	  this.iconPath = iconPath;
	  this.context = context;
  }
  
  /**
   * Remove, in depth, all the entries referring to the given action ID.
   *  
   * @param actionID The action ID.
   */
  public void removeMenuEntries(String actionID) {
	  // The loop walks backwards, so removing entry i leaves the lower indices still to visit
	  // unchanged.
	  for (int i = menuEntriesDescriptorList.length - 1; i >= 0; i--) {
		MenuEntryPO menuEntryPO = menuEntriesDescriptorList[i];
        // Every entry must be non-null. Separators (type 1) fall through to the default branch.
        switch (menuEntryPO.getType()) {
        case 0:
	        // actionID is the receiver of equals, so it must be non-null. An item with a null
	        // action ID is simply skipped.
	        MenuItemPO menuItemPO = (MenuItemPO) menuEntryPO;
	        // The entry is a menu item.
	        if (actionID.equals(menuItemPO.getActionID())) {
	        	removeMenuEntry(menuItemPO);
	        }
	        break;
        case 2:
	        MenuPO menuPO = (MenuPO) menuEntryPO;
	        menuPO.removeMenuEntries(actionID);
	        break;
        default:
        	// Nothing to do.
        	break;
        }
	  }
  }

  
  /**
   * Change the action ID.
   * 
   * @param oldID The old ID.
   * @param newID The new value.
   */
  public void changeActionID(String oldID, String newID) {
	  for (int i = 0; i < menuEntriesDescriptorList.length; i++) {
		MenuEntryPO menuEntryPO = menuEntriesDescriptorList[i];
      // Nested menus are updated depth-first. oldID must be non-null, and items whose action ID is
      // null are left alone.
      switch (menuEntryPO.getType()) {
      case 0:
	        MenuItemPO menuItemPO = (MenuItemPO) menuEntryPO;
	        // The entry is a menu item.
	        if (oldID.equals(menuItemPO.getActionID())) {
	        	menuItemPO.setActionID(newID);
	        }
	        break;
      case 2:
      	MenuPO menuPO = (MenuPO) menuEntryPO;
      	menuPO.changeActionID(oldID, newID);
        break;
      default:
      	// Nothing to do.
      	break;
      }
	  }
  }

  /**
   * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
   */
  public String[] getNotPersistentFieldNames()
  {
    return null;
  }
  
}
