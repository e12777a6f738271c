package ro.dalvetec.ecss.persistance;

import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;

/**
 * Represents a persistent object for a toolbar.
 * <p>
 * 
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ToolbarPO extends ToolbarEntryPO
{
  /**
   * This toolbar ID.
   */
  @PersistentObjectField(hasEditorVariables = false)
  private String id = null;
  
  /**
   * The path for large icon.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String largeIconPath = null;

  /**
   * The path for small icon.
   */
  @PersistentObjectField(hasEditorVariables = true)
  private String smallIconPath = null;
  
  /**
   * The type of the toolbar
   * ({@link ToolbarEntryPO#TOOLBAR_TYPE} or {@link ToolbarEntryPO#SUBTOOLBAR_TYPE}).
   */
  private int type = ToolbarEntryPO.TOOLBAR_TYPE;

  /**
   * The list of toolbar entry descriptors.
   */
  protected ToolbarEntryPO[] toolbarEntriesDescriptorList;
  
  /**
   * Constructor.
   * 
   * @param type The toolbar type
   * ({@link ToolbarEntryPO#TOOLBAR_TYPE} or {@link ToolbarEntryPO#SUBTOOLBAR_TYPE}).
   * @param id Toolbar ID.
   * @param largeIconPath The path of the large icon.
   * @param smallIconPath The path of the small icon.
   * @param entriesDescriptors The entries.
   */
  public ToolbarPO(int type, String id, String largeIconPath, String smallIconPath, ToolbarEntryPO[] entriesDescriptors)
  {
    // Type, id and entries are delegated, then the icon paths are set. The three-argument form
    // leaves both paths null.
    this(type, id, entriesDescriptors);
    this.largeIconPath = largeIconPath;
    this.smallIconPath = smallIconPath;
  }
  
  /**
   * Constructor.
   * 
   * @param type The toolbar type
   * ({@link ToolbarEntryPO#TOOLBAR_TYPE} or {@link ToolbarEntryPO#SUBTOOLBAR_TYPE}).
   * @param id Toolbar ID.
   * @param entriesDescriptors The entries.
   */ 
  public ToolbarPO(int type, String id, ToolbarEntryPO[] entriesDescriptors)
  {
    this.type = type;
    this.id = id;
    // The caller's array is stored as given.
    toolbarEntriesDescriptorList = entriesDescriptors;
  }
  
  /**
   * Constructor.
   * 
   */ 
  public ToolbarPO()
  {
    
  }
  
  /**
   * @return Returns the toolbarEntriesDescriptorList.
   */
  public ToolbarEntryPO[] getToolbarEntriesDescriptorList()
  {
    return toolbarEntriesDescriptorList;
  }
  
  /**
   * @return Returns the toolbar ID.
   */
  public String getId()
  {
    return id;
  }
  
  /**
   * @param id The toolbar ID.
   */
  public void setId(String id)
  {
    this.id = id;
  }
  
  /**
   * @return The large icon path.
   */
  public String getLargeIconPath()
  {
    return largeIconPath;
  }
  
  public void setLargeIconPath(String largeIconPath)
  {
    this.largeIconPath = largeIconPath;
  }
  
  /**
   * @return Returns the small image path.
   */
  public String getSmallIconPath()
  {
    return smallIconPath;
  }
  
  /**
   * @param smallIconPath The smallIconPath to set.
   */
  public void setSmallIconPath(String smallIconPath)
  {
    this.smallIconPath = smallIconPath;
  }
  
  /**
   * @see ro.dalvetec.options.PersistentObject#checkValid()
   */
  public void checkValid() throws InvalidPersistentObjException
  {
    if (id == null) {
      throw new InvalidPersistentObjException("Null ID for toolbar.");
    }
    
    // The list must be non-null, but its entries are not checked here.
    if (toolbarEntriesDescriptorList == null) {
      throw new InvalidPersistentObjException("Invalid entries list for toolbar.");
    }
  }
  
  @Override
  public ToolbarPO clone()
  {
    Object o = null;
    // The inherited clone returns null when copying fails, so the array is replaced only on a real
    // copy.
    ToolbarPO po = (ToolbarPO) super.clone();
    if (po != null && toolbarEntriesDescriptorList != null) {
      // The array is cloned first and then each non-null entry, so subtoolbars copy their own
      // entries recursively.
      po.toolbarEntriesDescriptorList = toolbarEntriesDescriptorList.clone();
      for (int i = 0; i < po.toolbarEntriesDescriptorList.length; i++) {
        if (toolbarEntriesDescriptorList[i] != null) {
          po.toolbarEntriesDescriptorList[i] = (ToolbarEntryPO) toolbarEntriesDescriptorList[i].clone();
        } 
      }          
    }
    return po;
  }
  
  /**
   * Add a new entry in position specified by index.
   * 
   * @param entry The toolbar entry.
   * @param index The index
   */
  public void addToolbarEntry(ToolbarEntryPO entry, int index)
  {
    // The list must be non-null and index must be between 0 and length. Example: with 2 entries
    // and index 2, both are copied unchanged and the new entry is appended at 2.
    ToolbarEntryPO[] entryList = new ToolbarEntryPO[toolbarEntriesDescriptorList.length + 1];
    System.arraycopy      (toolbarEntriesDescriptorList, 0, entryList, 0, index);
    entryList[index] = entry;
    System.arraycopy      (toolbarEntriesDescriptorList, index, entryList, index + 1, 
                           toolbarEntriesDescriptorList.length - index);
    toolbarEntriesDescriptorList = entryList;
  }
  
  /**
   * Remove the specified toolbar entry object.
   * 
   * @param entry The toolbar entry object.
   * @return   The index of the removed object.
   */
  public int removeToolbarEntry(ToolbarEntryPO entry)
  {
    // The entry must be present, and only the first equals match is dropped. Example: with 3
    // entries matching at 0, the loop copies nothing, [1] and [2] move to 0 and 1, and 0 is
    // returned.
    ToolbarEntryPO[] entryList = new ToolbarEntryPO[toolbarEntriesDescriptorList.length - 1];
    int i = 0;
    while (!toolbarEntriesDescriptorList[i].equals(entry)) {
      entryList[i] = toolbarEntriesDescriptorList[i];
      i++;
    } 
    
    System.arraycopy(toolbarEntriesDescriptorList, i + 1, entryList, i, 
              toolbarEntriesDescriptorList.length - i - 1);
    
    toolbarEntriesDescriptorList = entryList;
    return i;
  }
  
  /**
   * Remove toolbar entries according to the given action ID.
   * @param actionID the action ID of the entries to remove.
   */
  public void removeToolbarEntries(String actionID) {
	  // The loop walks backwards, so removing entry i leaves the lower indices still to visit
	  // unchanged. Every entry, and every item's action ID, must be non-null.
	  for (int i = toolbarEntriesDescriptorList.length - 1; i >= 0; i--) {
		  ToolbarEntryPO toolbarEntryPO = toolbarEntriesDescriptorList[i];
        // Only SUBTOOLBAR_TYPE entries are descended into. A nested entry typed TOOLBAR_TYPE is
        // left untouched.
        if (toolbarEntryPO.getType() == ToolbarEntryPO.TOOLBAR_ITEM_TYPE) {
        	ToolbarItemPO toolbarItemPO = (ToolbarItemPO)toolbarEntryPO;
        	if (toolbarItemPO.getActionID().equals(actionID)) {
        		removeToolbarEntry(toolbarEntryPO);
        	}
        } else if (toolbarEntryPO.getType() == ToolbarEntryPO.SUBTOOLBAR_TYPE) {
        	((ToolbarPO)toolbarEntryPO).removeToolbarEntries(actionID);
        }
	  }
  }
  
  /**
   * Change, in depth, the action ID of the entries referring to the old ID.
   * 
   * @param oldID The old ID.
   * @param newID The new ID.
   */
	public void changeActionID(String oldID, String newID) {
		changeActionID(toolbarEntriesDescriptorList, oldID, newID);
	}
	
	/**
	 * Change the action ID.
	 * 
	 * @param toolbarEntriesDescriptorList The list of toolbar entries.
	 * @param oldID The old ID.
	 * @param newID The new ID.
	 */
	private static void changeActionID(ToolbarEntryPO[] toolbarEntriesDescriptorList, String oldID, String newID) {
		// A null list at any depth is skipped.
		if (toolbarEntriesDescriptorList != null) {
			for (int i = 0; i < toolbarEntriesDescriptorList.length; i++) {
				ToolbarEntryPO toolbarEntryPO = toolbarEntriesDescriptorList[i];
				if (toolbarEntryPO.getType() == ToolbarEntryPO.TOOLBAR_ITEM_TYPE) {
					ToolbarItemPO toolbarItemPO = (ToolbarItemPO) toolbarEntryPO;
					if (toolbarItemPO.getActionID().equals(oldID)) {
						toolbarItemPO.setActionID(newID);
					}
				} else if (toolbarEntryPO.getType() == ToolbarEntryPO.SUBTOOLBAR_TYPE && toolbarEntryPO instanceof ToolbarPO) {
					changeActionID(((ToolbarPO)toolbarEntryPO).toolbarEntriesDescriptorList, oldID, newID);
				}
			}
		}
	}

  @Override
  public int getType()
  {
    // Returns whatever the constructor or setType stored, with no range check.
    return type;
  }
  
  /**
   * Get the toolbar entries ids.
   * 
   * @return The pairs of groupID, actionID.
   */
  public List<String[]> getToolbarEntriesIDs() {
	// This local shadows the field, and the list must be non-null.
	ToolbarEntryPO[] toolbarEntriesDescriptorList = getToolbarEntriesDescriptorList();
	List<String[]> ids = new ArrayList<String[]>(toolbarEntriesDescriptorList.length);  
	for (int i = 0; i < toolbarEntriesDescriptorList.length; i++) {
	  ToolbarEntryPO entry = toolbarEntriesDescriptorList[i];
	  // Disabled entries are left out. Enabled entries that are not items add null, so each
	  // enabled entry keeps one slot.
	  if (entry.isEnabled()) {
	    String[] ids2Return = null;
	    if (entry instanceof ToolbarItemPO) {
	    	String actionID = ((ToolbarItemPO)entry).getActionID();
	    	int indexOf = actionID.indexOf(ToolbarItemPO.SEP);
	    	// The split happens at the first SEP, and only when SEP is not the first character.
	    	// "edit/copy" gives {"edit","copy"} and "a/b/c" gives {"a","b/c"}. Both "copy" and
	    	// "/copy" give null as the group, with the whole string as the action.
	    	if (indexOf > 0) {
	    		ids2Return = new String[] {actionID.substring(0, indexOf), actionID.substring(indexOf + 1)};
	    	} else {
	    		ids2Return = new String[] {null, actionID};
	    	}
	    } 
		ids.add(ids2Return);
	  }
	}
	return ids;
  }
  
    /**
   * @param toolbarEntriesDescriptorList the toolbarEntriesDescriptorList to set
   */
  public void setToolbarEntries(ToolbarEntryPO[] toolbarEntriesDescriptorList) {
    this.toolbarEntriesDescriptorList = toolbarEntriesDescriptorList;
  }
  
  /**
   * Any int is accepted. The constructors document TOOLBAR_TYPE and SUBTOOLBAR_TYPE.
   */
  public void setType(int type)
  {
    this.type = type;
  }
}
