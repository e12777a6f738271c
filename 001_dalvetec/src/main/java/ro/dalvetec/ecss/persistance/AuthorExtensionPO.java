/*
 * Holds the persistent configuration of an Author extension: stylesheet descriptors, action
 * descriptors, menus, toolbars, contextual items and the class names of support implementations.
 * Actions live in two arrays: setActionDescriptors splits them by isExternal, getActionDescriptors
 * joins them again with the external ones first, and getNotPersistentFieldNames keeps the external
 * and pending-delete arrays out of the persisted fields. Toolbars are stored as one main
 * descriptor plus an array of additional ones, which getToolbarDescriptors joins and
 * setToolbarDescriptors splits. saveExternalActions writes each external action to a file whose
 * path it first makes unique, then deletes the files of pending-delete actions whose paths were
 * not reused. clone copies every descriptor array and clones each non-null nested descriptor
 * rather than sharing them.
 */
package ro.dalvetec.ecss.persistance;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.annotations.dt.PersistentObjectField;
import ro.dalvetec.annotations.obfuscate.SkipLevel;
import ro.dalvetec.annotations.obfuscate.SkipObfuscate;
import ro.dalvetec.ecss.persistance.external.ExternalActionPO;
import ro.dalvetec.options.InvalidPersistentObjException;
import ro.dalvetec.options.PersistentObject;

/**
 * Persistent settings of an Author extension: stylesheets, actions, menus,
 * toolbars and support class names.
 */
@SkipObfuscate (classes = SkipLevel.PRIVATE,
                fields = SkipLevel.PRIVATE,
                methods = SkipLevel.PRIVATE)
public class AuthorExtensionPO implements PersistentObject{
	
	/**
	 * Logger for logging.
	 */
	private static final Logger logger = LoggerFactory.getLogger(AuthorExtensionPO.class.getName()); 

	/**
	 *	Support for stylesheets.
	 */
	private CSSDescriptorPO[] cssDescriptors;
	// Read through isMergeCSSsFromDocument; only the full constructor and its setter change it.
	private boolean mergeCSSsFromDocument;
	
	/**
	 * Enable/disable the multiple alternate stylesheet selection.
	 */
	private boolean multipleAlternateSelectionEnabled;
	
	/**
	 *	Support for actions.
	 */
	private ActionPO[] actionDescriptors;
	// Actions whose isExternal is true, kept apart from actionDescriptors by setActionDescriptors;
	// saveExternalActions writes each of them to its own file.
	private ActionPO[] externalActionDescriptors;
	// External actions that were removed; processDeletedActions deletes their files unless a saved
	// action reused the path, then sets this back to null.
	private ActionPO[] externalActionsPendingDelete;
	
	/**
	 *	Support descriptors.
	 */
	private MenuPO menubarDescriptor;
	private MenuPO popupMenuDescriptor;
	private ToolbarPO toolbarDescriptor;
	// Toolbars after the first; getToolbarDescriptors places toolbarDescriptor before these.
	private ToolbarPO[] additionalToolbarsDescriptors;
	private ContextProviderPO contextualItems;
		
	/**
	 * The class name for the table implementation.
	 */
	@PersistentObjectField(hasEditorVariables=false)
    protected String tableSupportClassName;
	
	/**
	 * The class name for the table cell separator implementation.
	 */
	@PersistentObjectField(hasEditorVariables=false)
	protected String tableCellSeparatorSupportClassName;

	/**
     * The class name for the table column width implementation.
     */
    @PersistentObjectField(hasEditorVariables=false)
	protected String tableColWidthSupportClassName;
    
    /**
     * The class name for the customReferencesResolver.
     */
    @PersistentObjectField(hasEditorVariables=false)
	protected String customReferencesResolver;

    /**
     * Class name that can handle element's edit properties action.
     */
	@PersistentObjectField(hasEditorVariables=false)
	protected String editPropertiesHandler;
	
	/**
	 * Class name for {@link AuthorExtensionStateListener}.
	 */
	@PersistentObjectField(hasEditorVariables=false)
	private String authorExtensionStateListener;
	
	@PersistentObjectField(hasEditorVariables=false)
	private String attributesRecognizer;
	@PersistentObjectField(hasEditorVariables=false)
	private String authorActionEventHandler;
	@PersistentObjectField(hasEditorVariables=false)
	private String authorImageDecorator;
	
	// Assigns actionDescriptors directly, without the isExternal split that setActionDescriptors
	// does, so external actions passed here stay in the internal array. The external and
	// pending-delete arrays, multipleAlternateSelectionEnabled, editPropertiesHandler,
	// authorActionEventHandler and authorImageDecorator keep their default values.
	public AuthorExtensionPO(
			CSSDescriptorPO[] cssDescriptors, 
			boolean mergeCSSsFromDocument,
			ActionPO[] actionDescriptors, 
			MenuPO menubarDescriptor, 
			ToolbarPO toolbarDescriptor,
			ToolbarPO[] additionalToolbarsDescriptors,
			MenuPO popupMenuDescriptor, 
			ContextProviderPO po,
			String tableSupportClassName, 
			String tableCellSeparatorSupportClassName, 
			String tableColWidthSupportClassName,
			String customReferencesResolver,
			String authorExtensionStateListener,
			String attributesRecognizer){
		
		this.cssDescriptors = cssDescriptors;
		this.mergeCSSsFromDocument = mergeCSSsFromDocument;
		
		this.actionDescriptors = actionDescriptors;

		this.menubarDescriptor = menubarDescriptor;
		this.toolbarDescriptor = toolbarDescriptor;
		this.additionalToolbarsDescriptors = additionalToolbarsDescriptors;
		this.popupMenuDescriptor = popupMenuDescriptor;
		this.contextualItems = po;

		this.tableSupportClassName = tableSupportClassName;
		this.tableCellSeparatorSupportClassName = tableCellSeparatorSupportClassName;
		this.tableColWidthSupportClassName = tableColWidthSupportClassName;
		this.customReferencesResolver= customReferencesResolver;
		
		this.authorExtensionStateListener = authorExtensionStateListener;
		this.attributesRecognizer = attributesRecognizer;
	}
	
	// Leaves every reference field null and both flags false.
	public AuthorExtensionPO(){
	}

	// Reads tableSupportClassName; the word "span" appears only in this accessor and its setter.
	public String getTableSpanSupportClassName() {
		return tableSupportClassName;
	}
	
	public String getTableColWidthSupportClassName() {
		return tableColWidthSupportClassName;
	}

	public String getReferencesResolverClassName() {
		return customReferencesResolver;
	}

	public void setTableSpanSupportClassName(String tableSupportClassName) {
		this.tableSupportClassName = tableSupportClassName;
	}

	public void setTableColWidthSupportClassName(
			String tableColWidthSupportClassName) {
		this.tableColWidthSupportClassName = tableColWidthSupportClassName;
	}

	public void setReferencesResolverClassName(String resolverClassName){
		customReferencesResolver= resolverClassName;
	}
	
	// With at least one external action, builds a new array with external actions first, then
	// internal ones; for example 2 external and 3 internal give 5 entries, with the external ones
	// at indexes 0 and 1. Otherwise it returns the internal array itself, which may be null, not a
	// copy.
	public ActionPO[] getActionDescriptors() {
		if (externalActionDescriptors != null && externalActionDescriptors.length > 0) {
			List<ActionPO> actions = new ArrayList<ActionPO>();
			actions.addAll(Arrays.asList(externalActionDescriptors));
			if (actionDescriptors != null) {
				actions.addAll(Arrays.asList(actionDescriptors));
			}
			return actions.toArray(new ActionPO[0]);
		}
		return actionDescriptors;
	}

	// Returns the stored array itself when it holds no null, otherwise a compacted copy; the field
	// is never changed here.
	public CSSDescriptorPO[] getCSSDescriptors() {
		return removeNullDescriptors(cssDescriptors);
	}
	
  public void setCSSDescriptors(CSSDescriptorPO[] cssDescriptors) {
    this.cssDescriptors = cssDescriptors;
  }

	// Counts the toolbars first so the array has the exact size, then fills it. For example, a
	// main toolbar and 2 additional ones give an array of 3 with the main one at index 0. With
	// both fields null the result is an empty array, not null; null entries inside the additional
	// array are copied as they are.
	public ToolbarPO[] getToolbarDescriptors(){
	   int doneToolbars= 0;
       if (toolbarDescriptor != null){
          doneToolbars ++;
       }
       if (additionalToolbarsDescriptors != null){
          doneToolbars += additionalToolbarsDescriptors.length;
       }
       
       ToolbarPO[] toolbars = new ToolbarPO[doneToolbars];
       int arrayIndex = 0;
       if (toolbarDescriptor != null){
          toolbars[arrayIndex++] = toolbarDescriptor;
       }
       if (additionalToolbarsDescriptors != null){
          for (int i = 0; i < additionalToolbarsDescriptors.length; i++){
             toolbars[arrayIndex++] = additionalToolbarsDescriptors[i];
          }
       }
       
       return toolbars;
	}
	
	// Limits the result to the given count by folding the extra toolbars into the last one kept.
	// For 5 toolbars and a limit of 3, indexes 0 and 1 stay the same, and index 2 becomes a clone
	// of toolbar 2 whose entries are its own entries followed by clones of toolbars 3 and 4, each
	// given type 3. When there are more toolbars than the limit, the limit must be at least 1,
	// since index toolbars - 1 is read. When there are not more, the joined array is returned
	// unchanged.
	public ToolbarPO[] getToolbarDescriptors(int toolbars) {
		ToolbarPO[] toolbarDescriptors = getToolbarDescriptors();
		if (toolbarDescriptors.length > toolbars) {
			ToolbarPO[] newToolbars = new ToolbarPO[toolbars];
			System.arraycopy(toolbarDescriptors, 0, newToolbars, 0, newToolbars.length);
			
			List<ToolbarEntryPO> actions = new ArrayList<ToolbarEntryPO>();
	    	ToolbarPO originalToolbar = toolbarDescriptors[toolbars - 1];
	    	ToolbarEntryPO[] actionDescriptors2 = originalToolbar.getToolbarEntriesDescriptorList();
	    	if (actionDescriptors2 != null && actionDescriptors2.length > 0) {
	    		actions.addAll(Arrays.asList(actionDescriptors2));
	    	}
	    	
	    	// Now populate the last toolbar using extra actions
	    	for (int i = toolbars; i < toolbarDescriptors.length; i++) {
				// Cloning keeps setType from altering the stored toolbar descriptor.
				ToolbarPO currentToolbar = toolbarDescriptors[i].clone();
				currentToolbar.setType(3);
				actions.add(currentToolbar);
			}
	    	// Cloned before its entries are replaced, so the stored toolbar keeps its own entry
	    	// list.
	    	originalToolbar = originalToolbar.clone();
	    	originalToolbar.setToolbarEntries(actions.toArray(new ToolbarEntryPO[0]));
	    	
	    	// Place the new toolbar in the array
	    	newToolbars[toolbars - 1] = originalToolbar;
	    	toolbarDescriptors = newToolbars;
		}
		return toolbarDescriptors;
	}

	public MenuPO getMenubarDescriptor() {
		return menubarDescriptor;
	}
	
	public MenuPO getPopupMenuDescriptor() {
		return popupMenuDescriptor;
	}
	
	// Never throws; it only drops null actions and logs each one. For example, [a, null, b]
	// becomes [a, b]. If every entry is null, the array is left unchanged because the list stays
	// empty, so [null] remains [null].
	public void checkValid() throws InvalidPersistentObjException {
		List<ActionPO> notNullActions = new ArrayList<ActionPO>();
		if (actionDescriptors != null) {
			for (int i = 0; i < actionDescriptors.length; i++) {
				if (actionDescriptors[i] != null) {
					notNullActions.add(actionDescriptors[i]);
				} else {
					logger.error("Action PO is null");
				}
			}
		}
		// Replace the actions.
		if (!notNullActions.isEmpty()) {
			actionDescriptors = notNullActions.toArray(new ActionPO[0]);
		}
	}

	// super.clone copies the flags and the class-name strings. Each array is then copied and each
	// non-null element is cloned, so editing a descriptor of the copy leaves the original's arrays
	// untouched. If super.clone throws, the error is logged and null is returned.
	public Object clone() {
		AuthorExtensionPO clonedExtension = null;
		try {
			clonedExtension = (AuthorExtensionPO)super.clone();
		} catch (CloneNotSupportedException e) {
			logger.error(e.getMessage(), e);
		}
		if(clonedExtension != null) {
			if (actionDescriptors != null) {
				clonedExtension.actionDescriptors = actionDescriptors.clone();
				for(int i = 0; i < clonedExtension.actionDescriptors.length; i++){
					if(actionDescriptors[i] != null){
						clonedExtension.actionDescriptors[i] = (ActionPO)actionDescriptors[i].clone();
					}
				}
			}
			
			if (externalActionDescriptors != null) {
				clonedExtension.externalActionDescriptors = externalActionDescriptors.clone();
				for(int i = 0; i < clonedExtension.externalActionDescriptors.length; i++){
					if(externalActionDescriptors[i] != null){
						clonedExtension.externalActionDescriptors[i] = (ActionPO)externalActionDescriptors[i].clone();
					}
				}
			}
			
			if (externalActionsPendingDelete != null) {
				clonedExtension.externalActionsPendingDelete = externalActionsPendingDelete.clone();
				for(int i = 0; i < clonedExtension.externalActionsPendingDelete.length; i++){
					if(externalActionsPendingDelete[i] != null){
						clonedExtension.externalActionsPendingDelete[i] = (ActionPO)externalActionsPendingDelete[i].clone();
					}
				}
			}
			
			if (cssDescriptors != null) {
				clonedExtension.cssDescriptors = cssDescriptors.clone();
				for(int i = 0; i < clonedExtension.cssDescriptors.length; i++){
					if(cssDescriptors[i] != null){
						clonedExtension.cssDescriptors[i] = (CSSDescriptorPO)cssDescriptors[i].clone();
					}
				}
			}
			
			if (menubarDescriptor != null) {
				clonedExtension.menubarDescriptor = (MenuPO)menubarDescriptor.clone();
			}
			
			if (popupMenuDescriptor!=null) {
				clonedExtension.popupMenuDescriptor = (MenuPO)popupMenuDescriptor.clone();
			}
			
			if (toolbarDescriptor != null) {
				clonedExtension.toolbarDescriptor = toolbarDescriptor.clone();
			}
			
			if (contextualItems != null) {
				clonedExtension.contextualItems = (ContextProviderPO)contextualItems.clone();
			}
			
			if(additionalToolbarsDescriptors != null){
			   clonedExtension.additionalToolbarsDescriptors = additionalToolbarsDescriptors.clone();
			      for(int i = 0; i < clonedExtension.additionalToolbarsDescriptors.length; i++){
			         if(additionalToolbarsDescriptors[i] != null){
			            clonedExtension.additionalToolbarsDescriptors[i] =  additionalToolbarsDescriptors[i].clone();
			          }
			       }
			}
		}
		return clonedExtension;
	}
	
	// Splits the given actions into internal and external arrays, keeping their relative order.
	// Every element must be non-null, because isExternal is called on each. A null argument sets
	// only actionDescriptors to null and leaves the external array as it was; a non-null one
	// always replaces the external array, possibly with an empty one.
	public void setActionDescriptors(ActionPO[] actionDescriptors) {
		if (actionDescriptors != null) {
			// Split external and internal actions
			List<ActionPO> notExternals = new ArrayList<ActionPO>();
			List<ActionPO> externals = new ArrayList<ActionPO>();
			for (int i = 0; i < actionDescriptors.length; i++) {
				if (actionDescriptors[i].isExternal()) {
					externals.add(actionDescriptors[i]);
				} else {
					notExternals.add(actionDescriptors[i]);
				}
			}
			this.actionDescriptors = notExternals.toArray(new ActionPO[0]);
			this.externalActionDescriptors = externals.toArray(new ActionPO[0]);
		} else {
			this.actionDescriptors = actionDescriptors;
		}
	}
	
	public void setMenubarDescriptor(MenuPO menubarDescriptor) {
		this.menubarDescriptor = menubarDescriptor;
	}
	
	public void setPopupMenuDescriptor(MenuPO popupMenuDescriptor) {
		this.popupMenuDescriptor = popupMenuDescriptor;
	}

	// Clears both fields before splitting, so a null or empty argument leaves no toolbars. Index 0
	// becomes the main toolbar and the rest fill an array of length - 1; 3 toolbars give a main
	// toolbar plus 2 additional ones. With a single toolbar the additional array stays null.
	public void setToolbarDescriptors(ToolbarPO[] toolbars) {
	   toolbarDescriptor = null;
	   additionalToolbarsDescriptors = null;
	   if(toolbars != null){
		      for(int i = 0; i < toolbars.length; i++){
		         if(i == 0){
		            this.toolbarDescriptor = toolbars[i];
		         }else{
		            if(additionalToolbarsDescriptors == null){
		               additionalToolbarsDescriptors = new ToolbarPO[toolbars.length - 1];
		            }
		            additionalToolbarsDescriptors[i - 1] = toolbars[i]; 
		         }
		      }
		   }
	}

	public void setContextItemsProvider(ContextProviderPO contextProviderPO) {
		contextualItems = contextProviderPO;
	}
	
	public ContextProviderPO getContextItemsProvider(){
		return contextualItems;
	}
	
	/**
	 * These field names will be not persistent in the
	 * persistent object model.
	 */
	public String[] getNotPersistentFieldNames() {
		return new String[]{"externalActionDescriptors", "externalActionsPendingDelete"};
	}

	/**
	 * @return <code>true</code> if the CSSs declarations from document should 
	 * be merged with the CSSs declarations configured in the DT.
	 */
	public boolean isMergeCSSsFromDocument() {
		return mergeCSSsFromDocument;
	}
	
	public void setMergeCSSsFromDocument(boolean mergeCSSsFromDocument) {
		this.mergeCSSsFromDocument = mergeCSSsFromDocument;
	}

	public String getAuthorExtensionStateListenerClassName() {
		return authorExtensionStateListener;
	}

	public void setAuthorExtensionStateListener(String className) {
		this.authorExtensionStateListener = className;
	}
	
	/**
	 * @return the attributesRecognizer
	 */
	public String getUniqueAttributesRecognizerClassName() {
		return attributesRecognizer;
	}

	/**
	 * @param attributesRecognizer the attributesRecognizer to set
	 */
	public void setUniqueAttributesRecognizer(String attributesRecognizer) {
		this.attributesRecognizer = attributesRecognizer;
	}
	
	public boolean isMultipleAlternateSelectionEnabled() {
		return multipleAlternateSelectionEnabled;
	}

	public void setMultipleAlternateSelectionEnabled(boolean multipleAlternateSelectionEnabled) {
		this.multipleAlternateSelectionEnabled = multipleAlternateSelectionEnabled;
	}
	
	public String getEditPropertiesHandler() {
		return editPropertiesHandler;
	}
	
	public void setEditPropertiesHandler(String editPropertiesHandlerClass) {
		this.editPropertiesHandler = editPropertiesHandlerClass;
	}

	public String getAuthorActionEventHandler() {
		return authorActionEventHandler;
	}

	public void setAuthorActionEventHandler(String authorActionEventHandler) {
		this.authorActionEventHandler = authorActionEventHandler;
	}

    public String getAuthorImageDecorator() {
        return authorImageDecorator;
    }

    public void setAuthorImageDecorator(String authorImageDecorator) {
        this.authorImageDecorator = authorImageDecorator;
    }

	/**
	 * @return the tableCellSeparatorSupportClassName
	 */
	public String getTableCellSeparatorSupportClassName() {
		return tableCellSeparatorSupportClassName;
	}

	/**
	 * @param tableCellSeparatorSupportClassName the tableCellSeparatorSupportClassName to set
	 */
	public void setTableCellSeparatorSupportClassName(
			String tableCellSeparatorSupportClassName) {
		this.tableCellSeparatorSupportClassName = tableCellSeparatorSupportClassName;
	}
	
	// Assigns the array directly; unlike setActionDescriptors it does not check isExternal.
	public void setExternalActionDescriptors(ActionPO[] externalDescriptors) {
		this.externalActionDescriptors = externalDescriptors;
	}
	
	/**
	 * Save the external actions.
	 */
	public void saveExternalActions() {
		// Collects the absolute paths used in this run so that no two actions write to the same
		// file. A path is reserved before save is called, so even when saving fails the path
		// counts as used and processDeletedActions will not delete that file. A failure is logged
		// and the loop moves on to the next action.
		Set<String> usedLocations = new HashSet<String>();
		// Save the external actions.
		if (externalActionDescriptors != null) {
			for (int i = 0; i < externalActionDescriptors.length; i++) {
				if (logger.isDebugEnabled()) {
					logger.debug("External action saved: " + externalActionDescriptors[i].getId());
				}
				try {
					// The location must be made unique before save, so save writes to the renamed
					// file.
					String fixedExternalSaveLocation = fixExternalSaveLocation(usedLocations, externalActionDescriptors[i]);
					usedLocations.add(fixedExternalSaveLocation);
					externalActionDescriptors[i].save();
				} catch (Exception e) {
					logger.error("Failed to save: " + externalActionDescriptors[i].getId() + 
							" , error: " + e.getMessage(), e);
				}
			}
		}
		
		// Runs after every save so it knows each path that is still in use.
		processDeletedActions(usedLocations);
	}
	
	/**
	 * Some actions may have the same external location. When determining the 
	 * save location the file path must be checked to be unique. If it 
	 * is not unique is must be changed.
	 * @param externalSavePath The save locations already used.
	 * @param action The action that must be saved.
	 * @return The save location/file.
	 */
	private String fixExternalSaveLocation(Set<String> externalSavePath, ActionPO action) {
		// Returns the action's absolute path unchanged when it is not in the set. Otherwise it
		// adds -1, -2 and so on to the base name until it finds an unused path and moves the
		// action there. For example, if actions.xml is already used, the action moves to
		// actions-1.xml, or to actions-2.xml when that path is taken too. When a rename is needed
		// the action must be an ExternalActionPO, because of the cast.
		File location = action.getExternalLocation();
		String locAbsPath = location.getAbsolutePath();
		if(externalSavePath.contains(locAbsPath)) {
			// Try to find another modified from this file.
			String fileName = location.getName();
			// Remove extension.
			int indexOf = fileName.indexOf(".xml");
			if(indexOf != -1) {
				fileName = fileName.substring(0, indexOf);
			}
			File dirPath = location.getParentFile();
			int i = 1;
			File newNameFile = null;
			do {
				newNameFile = new File(dirPath, fileName + "-" + i + ".xml");
				locAbsPath = newNameFile.getAbsolutePath();
				i++;
			} while(externalSavePath.contains(locAbsPath));
			((ExternalActionPO)action).setExternalLocation(newNameFile);
		}
		return locAbsPath;
	}

	/**
	 * Delete the external actions that must be deleted.
	 * @param usedLocations The currently used locations. If it equals with the location of
	 * a deleted action we must not delete the file.
	 */
	private void processDeletedActions(Set<String> usedLocations) {
		// Deletes only files that exist and whose path no saved action claimed in this run. An I/O
		// error is logged and does not stop the loop. The pending array is cleared afterwards even
		// when some deletions failed.
		if (externalActionsPendingDelete != null && externalActionsPendingDelete.length > 0) {
			for (ActionPO actionPO : externalActionsPendingDelete) {
				File toBeDeleted = actionPO.getExternalLocation();
				if (logger.isDebugEnabled()) {
					logger.debug("Delete external action " + toBeDeleted.getAbsolutePath());
				}
				// If the location wasn't used we may delete it.
				if(!usedLocations.contains(toBeDeleted.getAbsolutePath()) && toBeDeleted.exists()) {
					try {
						Files.delete(toBeDeleted.toPath());
					} catch (IOException e) {
						logger.error(e.getMessage(), e);
					}
				}
			}
			externalActionsPendingDelete = null;
		}
	}

	/**
	 * @return the externalActionDescriptors
	 */
	public ActionPO[] getExternalActionDescriptors() {
		// Returns the stored array itself.
		return externalActionDescriptors;
	}

	/**
	 * @param externalActions the externalActionDescriptorsPendingDelete to set
	 */
	public void setExternalActionPendingDelete(ActionPO[] externalActions) {
		externalActionsPendingDelete = externalActions;
	}

	/**
	 * @return the externalActionDescriptorsPendingDelete
	 */
	public ActionPO[] getExternalActionPendingDelete() {
		return externalActionsPendingDelete;
	}

	/**
	 * Clean a CSSDescriptorPO array of null objects.
	 * @param descriptors Current descriptors
	 * @return The correct descriptors (without null objects).
	 */
	public static CSSDescriptorPO[] removeNullDescriptors(CSSDescriptorPO[] descriptors) {
		// Scans first and allocates only when a null is found, so an array without nulls is
		// returned as the same instance. For example, [a, null, b] gives a new array [a, b], an
		// array of only nulls gives an empty array, and null gives null.
		if(descriptors != null) {
			CSSDescriptorPO[] cleanedCSSDescriptors = descriptors;
			boolean foundNull = false;
			for(int i = 0; i < descriptors.length; i++) {
				if(descriptors[i] == null) {
					foundNull = true;
					break;
				}
			}
			if(foundNull) {
				List<CSSDescriptorPO> correctDescriptors = new ArrayList<CSSDescriptorPO>(descriptors.length);
				for(int i = 0; i < descriptors.length; i++) {
					if(descriptors[i] != null) {
						correctDescriptors.add(descriptors[i]);
					}
				}
				cleanedCSSDescriptors = correctDescriptors.toArray(new CSSDescriptorPO[0]);
			}
			return cleanedCSSDescriptors;
		} else {
			return descriptors;
		}
	}
}
