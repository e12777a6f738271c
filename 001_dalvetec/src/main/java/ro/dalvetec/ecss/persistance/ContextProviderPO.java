package ro.dalvetec.ecss.persistance;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Provides items for context menu
 */
@SkipObfuscate(classes = SkipLevel.PRIVATE, fields = SkipLevel.PRIVATE, methods = SkipLevel.PRIVATE)
public class ContextProviderPO implements PersistentObject, AuthorCCSource{

	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(ContextProviderPO.class.getName());

	/**
	 * Both arrays start empty so a no-argument instance holds no entries. The other constructor
	 * and the setters may still store null, which the list operations below treat as empty.
	 */
	private ContextItemPO[] items = new ContextItemPO[0];
	private ContextRemoveItemPO[] removeItems = new ContextRemoveItemPO[0];
	
	
	
	/**
	 * @param items The context items.
	 * @param removeItems The items to remove from the context menu.
	 */
	public ContextProviderPO(ContextItemPO[] items,ContextRemoveItemPO[] removeItems) {
		// The caller's arrays are stored as given, so later changes to them show up here.
		this.items = items;
		this.removeItems = removeItems;
	}

	public ContextProviderPO() {
		
	}
	
	
	/**
	 * @return The items to remove from the context menu.
	 */
	public ContextRemoveItemPO[] getRemoveItems() {
		return removeItems;
	}

	/**
	 * @return The context items.
	 */
	public ContextItemPO[] getItems() {
		// This is the live array, so changing its elements changes this object.
		return items;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#checkValid()
	 */
	public void checkValid() throws InvalidPersistentObjException
	{
		
	}
	
	/**
	 * @param removeItems The items to remove from the context menu.
	 */
	public void setRemoveItems(ContextRemoveItemPO[] removeItems) {
		this.removeItems = removeItems;
	}

	/**
	 * @param items The context items.
	 */
	public void setItems(ContextItemPO[] items) {
		this.items = items;
	}

	/**
	 * @see ro.dalvetec.options.PersistentObject#clone()
	 */
	@Override
	public Object clone() {
		ContextProviderPO po = null;
		try {
			po = (ContextProviderPO)super.clone();
			if(items != null){
				// The array is cloned first and then each non-null element, so the copy shares no
				// items with this object. A null field stays null in the copy.
				po.items = items.clone();
				for(int i=0; i<po.items.length; i++){
					if(items[i] != null){
						po.items[i] = (ContextItemPO)items[i].clone();
					}
				}
			}
			if(removeItems != null){
				po.removeItems = removeItems.clone();
				for(int i=0; i<po.removeItems.length; i++){
					if(removeItems[i] != null){
						po.removeItems[i] = (ContextRemoveItemPO)removeItems[i].clone();
					}
				}
			}
		} catch (CloneNotSupportedException e) {
			// po is still null here, so the method returns null.
			logger.error(e.getMessage(), e);
		}
		return po;
	}
	
	
	/**
	 * @see ro.dalvetec.options.PersistentObject#getNotPersistentFieldNames()
	 */
	public String[] getNotPersistentFieldNames()
	{
		return null;
	}
	

	/**
	 * @param item The item to add.
	 * @param index The position to insert it at.
	 */
	public void addItem(ContextItemPO item,int index) {
		List<ContextItemPO> list = new ArrayList<ContextItemPO>();
		if(items != null){
			list.addAll(Arrays.asList(items));
		}
		// index may range from 0 to the current length: 0 inserts first and the length appends.
		// Outside that range the list throws IndexOutOfBoundsException and items is unchanged.
		list.add(index, item);
		items = list.toArray(new ContextItemPO[0]);
	}

	/**
	 * @param item The item to remove.
	 * @return The index of the removed item, or -1 if not found.
	 */
	public int removeItem(ContextItemPO item) {
		List<ContextItemPO> list = new ArrayList<ContextItemPO>();
		if(items != null){
			list.addAll(Arrays.asList(items));
		}
		// Matching uses equals, and only the first match is removed.
		int indexOf = list.indexOf(item);
		if(indexOf != -1){
			list.remove(indexOf);
			// The array is rebuilt only when something was removed, so a miss leaves a null field
			// null.
			items = list.toArray(new ContextItemPO[0]);
		}
		return indexOf;
	}

	/**
	 * @param removeItem The remove item to drop.
	 * @return The index of the removed item, or -1 if not found.
	 */
	public int removeItem(ContextRemoveItemPO removeItem) {
		List<ContextRemoveItemPO> list = new ArrayList<ContextRemoveItemPO>();
		if(removeItems != null){
			list.addAll(Arrays.asList(removeItems));
		}
		int indexOf = list.indexOf(removeItem);
		if(indexOf != -1){
			list.remove(indexOf);
			removeItems = list.toArray(new ContextRemoveItemPO[0]);
		}
		return indexOf;
	}

	/**
	 * Change the action ID of the items referring to the old ID.
	 * 
	 * @param oldID The old ID.
	 * @param newID The new ID.
	 */
	public void changeActionID(String oldID, String newID) {
		if (items != null) {
			for (int i = 0; i < items.length; i++) {
				// Every element needs a non-null action ID, which is the receiver of equals here.
				if (items[i].getActionID().equals(oldID)) {
					items[i].setActionID(newID);
				}
			}
		}
	}

	/**
	 * Remove all the items referring to the given action ID.
	 * 
	 * @param actionID The action ID.
	 */
	public void removeEntries(String actionID) {
		if (items != null) {
			List<ContextItemPO> list = new ArrayList<ContextItemPO>();
			list.addAll(Arrays.asList(items));
			// Backwards, so removals do not shift the remaining indices.
			for (int i = items.length - 1; i >= 0; i--) {
				if (items[i].getActionID().equals(actionID)) {
					// list was filled from items in the same order, so index i names the same
					// element in both.
					list.remove(i);
				}
			}
			items = list.toArray(new ContextItemPO[0]);
		}
	}
}
