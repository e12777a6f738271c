package ro.dalvetec.exml.editor.xmleditor.pageauthor;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JToolTip;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.ecss.extensions.CssGroupFactory;
import ro.dalvetec.ecss.extensions.api.AuthorResourceBundle;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSGroup;
import ro.dalvetec.exml.workspace.api.editor.page.author.css.CSSResource;
import ro.dalvetec.ui.ClipboardUtil;
import ro.dalvetec.ui.DropDownMenuButton;
import ro.dalvetec.ui.application.action.ActionConstants;
import ro.dalvetec.ui.application.action.ContextAction;
import ro.dalvetec.ui.application.action.ToggleAction;
import ro.dalvetec.ui.application.menu.SubMenu;
import ro.dalvetec.ui.tooltip.ToolTipFactory;
import ro.dalvetec.util.editorvars.EditorVariables;

/**
 * Popup menu to choose the CSS to apply.<br>
 * 
 */
public abstract class CSSStylesMenu extends DropDownMenuButton implements CSSResourceManager {

	/**
	 * Selection of groups.
	 */
	private List<CSSGroup> selectedGroups = new ArrayList<CSSGroup>();
	
	/**
	 * Allows conversion from XML Entities and parameters in editor variables and
	 * resolves the editor variables. 
	 */
	private final SystemIdProvider systemIdProvider;

	/**
	 * The AL of the menu items
	 */
	private List<Action> actions;

	/**
	 * If <code>true</code> then only one CSS group can be selected, and all
	 * other groups are disabled for selection.
	 */
	private boolean singleSelect;
	
	/**
	 * All available CSS groups.
	 */
	private List<CSSGroup> allGroups;
	
	/**
	 * getter for actions
	 * 
	 * @return the actions
	 */
	public List<Action> getActions() {
		return actions;
	}

	/**
	 * Constructor
	 * 
	 * @param systemIdProvider Provider for the system IDs.
	 */
	public CSSStylesMenu(SystemIdProvider systemIdProvider) {
		super(messages.getString("Styles"), null, true, true, true, false);
		this.systemIdProvider = systemIdProvider;
	}

	/**
	 * Accessor used for cascading style sheets resolving.
	 * 
	 * @return the list containing css resources
	 */
	@Override
	public List<CSSResource> getCSSResources() {
	  // Groups are concatenated in selection order and duplicate resources are kept. An empty
	  // selection gives an empty list.
	  List<CSSResource> result = new ArrayList<CSSResource>();
	  for (Iterator<CSSGroup> iter = selectedGroups.iterator(); iter.hasNext();) {
	    CSSGroup group = iter.next();
	    result.addAll(group.getUrls());
	  }
		return result;
	}

	/**
	 * @return The currently selected resources.
	 */
	public List<CSSGroup> getSelectedGroups() {
	  // Returns the field itself, not a copy. updateSelection and applyCSSGroups replace the field
	  // with a new list, so a list returned earlier does not follow later changes.
	  return selectedGroups;
  }

	/**
	 * Update selection.
	 */
	private void updateSelection() {

		// Rebuilds the selection from the check state of the actions, in menu order (main groups
		// first). Separator entries are skipped by the instanceof test.
		List<CSSGroup> toSelect = new ArrayList<CSSGroup>();
		for (Iterator<Action> iterator = actions.iterator(); iterator.hasNext();) {
			Action action = iterator.next();
			if (action instanceof CSSGroupAction) {
				CSSGroupAction grAction = (CSSGroupAction) action;
				if (grAction.isSelected()) {
					toSelect.add(grAction.group);
				}
			}
		}
		// Runs before the field is assigned, so a subclass can still change toSelect before it is
		// stored, notified and saved in the history.
		onSelectionSaving(toSelect, allGroups);
		selectedGroups = toSelect;
		// hasTitledItems is called here for its side effect of syncing each item's check state and
		// tooltip with selectedGroups. It must run after the field is replaced.
		ClipboardUtil.invokeLater(new Runnable() {
			@Override
			public void run() {
	      hasTitledItems();
			}
		});
		// Listeners are notified after the field is replaced, so getCSSResources() in a listener
		// already sees the new selection.
		onResourcesChanged(getCSSResources());
		
		// Save the actual selection.
		AuthorCSSHistoryPO history = (AuthorCSSHistoryPO) Options.getInstance()
		    .getObjectProperty("author.css.selection.history");
		// No selection was stored yet, so start an empty history.
		if (history == null) {
		  history = new AuthorCSSHistoryPO();
		}
		history.rememberSelection(allGroups, selectedGroups);
		// The history is written back under the same key that proposeDefaultSelection reads.
		Options.getInstance().setObjectProperty("author.css.selection.history",
		    history);
  }
	
	/**
	 * Build the text used for CSS tooltips.
	 * 
	 * @param group A CSS group.
	 * 
	 * @return The text that should be displayed as tooltip.
	 */
  private String buildTooltipText(CSSGroup group) {
    // The title goes first, then each non-empty URL with editor variables expanded against the
    // current system ID. For title "T" and URLs "a" and "b", the text is "T \na \nb".
    StringBuilder sb = new StringBuilder();
    if (group.getTitle() != null) {
      sb.append(group.getTitle()).append(" \n");
    }
    List<CSSResource> urls = group.getUrls();
	  for (int i = 0, size = urls.size(); i < size; i++) {
	    CSSResource css = urls.get(i);
	    if (css.getCssURL() != null && css.getCssURL().length() > 0) {
	      if (i > 0) {
	        sb.append(" \n");
	      }
	      sb.append(EditorVariables.expandEditorVariables(
	          css.getCssURL(), 
	          systemIdProvider.getSystemId()));
	    }
	  }
	  return sb.toString();
  }
	
	/**
	 * Called when the CSS selection changes.
	 * 
	 * @param cssResources The list of new CSS resources.
	 */
	protected void onResourcesChanged(List<CSSResource> cssResources) {
  }

	/**
	 * If this method is not called, then single selection is false.
	 * @param singleSelect Set to <code>true</code> if only one CSS group can be selected
	 * (i.e. all groups are disabled except the one that is selected).
	 */
	public void setSingleSelect(boolean singleSelect) {
	  this.singleSelect = singleSelect;
  }

	/**
	 * @see ro.dalvetec.exml.editor.xmleditor.pageauthor.CSSResourceManager#applyCSSGroups(java.util.List, boolean, ro.dalvetec.ecss.extensions.api.AuthorResourceBundle)
	 */
	@Override
	public void applyCSSGroups(
	    List<CSSGroup> cssGroups, 
	    boolean singleSelect, 
	    AuthorResourceBundle authorResourceBundle) {
	  
	  allGroups = cssGroups;
	  // True when the previous flag equals the argument. In that case the default selection below
	  // is always proposed again, even if the current one is still valid.
	  final boolean stayInSelectionMode = this.singleSelect == singleSelect;
	  this.singleSelect = !singleSelect;
	  // Must come after the flag is set, because createActions reads this.singleSelect to decide
	  // on the separator.
	  this.actions = createActions(cssGroups, authorResourceBundle);
	  // Set the actions in the UI.
	  ClipboardUtil.invokeLater(new Runnable() {
      @Override
      public void run() {
        // Reads the field when the task runs, so a newer applyCSSGroups call made before it runs
        // installs the newer list.
        CSSStylesMenu.this.setActions(actions);
      }
    });
	  // The current selection is kept only if it is non-empty and every group in it is still
	  // offered. Otherwise the default is proposed.
	  if (selectedGroups.isEmpty() || !cssGroups.containsAll(selectedGroups) ||
	      stayInSelectionMode) {
	    // Go with the default selection.
	    selectedGroups = proposeDefaultSelection(cssGroups, this.singleSelect);
	    // Only the hook is called here. The history is not saved and onResourcesChanged is not
	    // fired, unlike in updateSelection.
	    onSelectionUpdated(selectedGroups, cssGroups);
	  }
	  
	  // Queued after the task that installs the actions. Through hasTitledItems it also syncs the
	  // check state and tooltips of the new items.
	  ClipboardUtil.invokeLater(new Runnable() {
      @Override
      public void run() {
	      updateEnabledState();
      }
    });
  }

	/**
	 * Proposed default selection based on the last CSS selection settings.
	 * 
	 * @param cssGroups The list of CSS groups.
	 * @param singleSelect <code>true</code> for a single selection mode.
	 * 
	 * @return The default selection.
	 */
  private static List<CSSGroup> proposeDefaultSelection(
      List<CSSGroup> cssGroups, boolean singleSelect) {
    List<CSSGroup> result = null;
    AuthorCSSHistoryPO history = (AuthorCSSHistoryPO) Options.getInstance().
        getObjectProperty("author.css.selection.history");
    if (history != null) {
      // Propose a selection based on the similarity to the history.
      result = history.proposeSelection(cssGroups);
      // Keeps only the first proposed group. For example, [A, B, C] becomes [A].
      if (singleSelect && result != null && result.size() > 1) {
        // Single selection mode, and more than one was proposed, remove the
        // last one keeping only the first match.
        while (result.size() > 1) {
          result.remove(result.size() - 1);
        }
      }
    }
    // Reached only when there is no history or the history proposed null. An empty list proposed
    // by the history is kept as is.
    if (result == null) {
      // No history, no match, or no result proposed.
      // Choose the best CSS group as default and group.
      result = new ArrayList<CSSGroup>();
      CSSGroup defaultGroup = CssGroupFactory.chooseDefaultGroup(cssGroups);
      // If no default group is chosen, the selection stays empty.
      if (defaultGroup != null) {
        result.add(defaultGroup);
      }
    }
    
    return result;
  }

	/**
	 * Create the list of action for the popup menu.<br>
	 * 
	 * @param cssGroups The available CSS groups.
	 * @param authorResourceBundle Bundle for authors.
	 * 
	 * @return The list of menu actions.
	 */
	private List<Action> createActions(
	    List<CSSGroup> cssGroups, 
	    AuthorResourceBundle authorResourceBundle) {
	  
		// Main groups come first, then a null separator entry, then the others, each part keeping
		// its order from cssGroups. For example, [I1, M1, I2] with M1 as the main group gives [M1,
		// null, I1, I2].
		List<Action> cssActions = new ArrayList<Action>(cssGroups.size());

		// Add the main file(s) CSS group(s) first, then the separator, then 
		// all other CSS groups.
		List<Action> mainFileCSSs = new ArrayList<Action>();
		for (Iterator<CSSGroup> iterator = cssGroups.iterator(); iterator.hasNext();) {
			CSSGroup group = iterator.next();
			if (group.isMainSource()) {
				mainFileCSSs.add(new CSSGroupAction(group, authorResourceBundle));
			}
		}
		List<Action> importedFileCSSs = new ArrayList<Action>();
		for (Iterator<CSSGroup> iterator = cssGroups.iterator(); iterator.hasNext();) {
			CSSGroup group = iterator.next();
			if (!group.isMainSource()) {
				importedFileCSSs.add(new CSSGroupAction(group, authorResourceBundle));
			}
		}

		cssActions.addAll(mainFileCSSs);
		if (!mainFileCSSs.isEmpty() && !importedFileCSSs.isEmpty() && !singleSelect) {
			// The null entry marks the separator. It appears only when both parts are non-empty
			// and single selection is off. The bound check in selectByIndex counts it too.
			cssActions.add(null);
		}
		cssActions.addAll(importedFileCSSs);

		return cssActions;
	}

	/* (non-Javadoc)
	 * @see ro.dalvetec.ui.DropDownMenuButton#getMarker()
	 */
	@Override
	protected String getMarker() {
	  return "|";
	}
	
	/**
	 * Called after the selection was updated.
	 * 
	 * @param newSelection New selection.
	 * @param cssGroups All available CSS groups.
	 */
  protected void onSelectionUpdated(List<CSSGroup> newSelection, List<CSSGroup> cssGroups) {}
	
	/**
	 * Called when the selection is saving. 
	 * Subclasses may update the list of selected group before the store is done.
	 * 
	 * @param newSelection New selection.
	 * @param cssGroups All available CSS groups.
	 */
	protected void onSelectionSaving(List<CSSGroup> newSelection, List<CSSGroup> cssGroups) {}
  
	/**
	 * Enables this menu only if it has at least one titled item.
	 */
  private void updateEnabledState() {
    setEnabled(hasTitledItems());
    
  }
  
  /**
   * Check if the menu has at least one titled item.
   * 
   * @return <code>true</code> if it has.
   */
  private boolean hasTitledItems() {
    // The loop does not stop at the first titled item, because checkMenuComponent also syncs
    // selection and tooltips for every item.
    boolean hasTitledItems = false;
	  final int componentCount = getPopupMenu().getComponentCount();
    for (int i = 0; i < componentCount; i++) {
      Component component = getPopupMenu().getComponent(i);
      hasTitledItems = checkMenuComponent(hasTitledItems, component);
    }
    return hasTitledItems;
  }
  
  /**
   * Check if the specified menu component or it's sub-components have titled items.
   * 
   * @param hasTitledItems Initial flag value.
   * @param component A menu component.
   * 
   * @return Updated flag that indicates if this last component has non-null and not empty string titles.
   */
  private boolean checkMenuComponent(boolean hasTitledItems,
      Component component) {
    if (component instanceof SubMenu) {
      SubMenu menu = (SubMenu) component;
      int menuComponentCount = menu.getMenuComponentCount();
      for (int j = 0; j < menuComponentCount; j++) {
        Component subComponent = menu.getMenuComponent(j);
        hasTitledItems = checkMenuComponent(hasTitledItems, subComponent);
      }
    } else if (component instanceof JMenuItem) {
      JMenuItem menuItem = (JMenuItem) component;
      if (menuItem.getAction() instanceof CSSGroupAction) {
        CSSGroupAction groupAction = (CSSGroupAction) menuItem.getAction();
        String title = groupAction.group.getTitle();
        // The sync below runs for every group item, whether or not a title was already found.
        hasTitledItems = hasTitledItems || (title != null && title.length() > 0);
        
        // Sync selection state and tooltip text.
        groupAction.setSelected(selectedGroups.contains(groupAction.group));
        // Replaces the comma-separated tooltip set in the constructor with the line-separated
        // text.
        groupAction.setTooltipText(buildTooltipText(groupAction.group));
      }
    }
    return hasTitledItems;
  }

  /**
   * @see javax.swing.JComponent#createToolTip()
   */
  @Override
  public JToolTip createToolTip() {
    return ToolTipFactory.createToolTip(this);
  }
  
  /**
   * Perform the action that has the specified title.
   * 
   * @param actionTitle The title of the action to perform.
   */
  public void performActionByTitle(String actionTitle) {
    JComponent popupMenu = getPopupMenu();
    int componentCount = popupMenu.getComponentCount();
    for (int i = 0; i < componentCount; i++) {
      Component component = popupMenu.getComponent(i);
      if (component instanceof JMenuItem) {
        JMenuItem menuItem = (JMenuItem) component;
        // Assumes every top-level item carries a CSSGroupAction or no action. Items inside
        // submenus are not searched.
        CSSGroupAction action = (CSSGroupAction) menuItem.getAction();
        if (action != null && actionTitle.equals(action.group.getTitle())) {
          // A null event makes actionPerformed invert the current state. Every item with this
          // title is performed, not only the first.
          action.actionPerformed(null);
        }
      }
    }
  }
  
  /**
   * Select the item at the specified index.
   * 
   * @param itemIndex The index of the item to select.
   */
  public void selectByIndex(int itemIndex) {
    // The bound is the size of actions, which includes a null separator entry. The index itself
    // counts only menu items in the popup.
    if (itemIndex >= 0 && itemIndex < actions.size()) {
      JComponent popupMenu = getPopupMenu();
      int realItemIndex = 0;
      for (int i = 0; i < popupMenu.getComponentCount(); i++) {
        Component component = popupMenu.getComponent(i);
        if (component instanceof JMenuItem) {
          if (realItemIndex == itemIndex && 
              ((JMenuItem)component).getAction() instanceof CSSGroupAction) {
            ((CSSGroupAction)((JMenuItem)component).getAction()).setSelected(true);
            // Only this item is set selected. Other items keep their state before the selection is
            // rebuilt.
            updateSelection();
          }
          realItemIndex++;
        }
      }
    }
  }
  
  /**
   * @return The menu text containing the actions states, [x] for selected actions
   * and [ ] for unselected ones.
   */
  public String getMenuText() {
    // One line per group item, for example "[x]Main\n[ ]Other\n". A null title is appended as
    // "null".
    StringBuilder result = new StringBuilder();
    JComponent popupMenu = getPopupMenu();
    int count = popupMenu.getComponentCount();
    for (int i = 0; i < count; i++) {
      Component component = popupMenu.getComponent(i);
      if (component instanceof JMenuItem) {
        appendItemText(component, result);
      }
    }
    return result.toString();
  }

  /**
   * Items with a group action are written as lines. Submenus are walked recursively. Other items
   * add nothing. m.getItem returns null for non-item components, which the instanceof test filters
   * out.
   */
  private void appendItemText(Component component, StringBuilder result) {
    JMenuItem menuItem = (JMenuItem) component;
    CSSGroupAction action = (CSSGroupAction) menuItem.getAction();
    if (action != null) {
      if (action.isSelected()) {
        result.append("[x]");
      } else {
        result.append("[ ]");
      }
      result.append(action.group.getTitle());
      result.append("\n");
    } else if (menuItem instanceof SubMenu) {
      SubMenu m = (SubMenu) menuItem;
      for (int i = 0; i < m.getItemCount(); i++) {
        menuItem = m.getItem(i);
        if (menuItem instanceof JMenuItem) {
          appendItemText(menuItem, result);
        }
      }
    }
    
  }
  
  /**
   * @see ro.dalvetec.exml.editor.xmleditor.pageauthor.CSSResourceManager#addCSSResource(java.lang.String)
   */
  @Override
  public void addCSSResource(String cssURL) {
    // Only the button tooltip is set to the URL. The resource list returned by getCSSResources is
    // unaffected.
    super.setToolTipText(cssURL);
  }

	/**
	 * Used as action in the popup menu.
	 */
	private class CSSGroupAction extends ToggleAction implements ContextAction {

		/**
		 * The group for this action.
		 */
		private final CSSGroup group;
		
		/**
		 * Constructor 
		 * 
		 * @param group The CSS group of this action.
		 * @param authorResourceBundle Bundle for i18n and providing the
		 * group title composing method.
		 */
		public CSSGroupAction(CSSGroup group, AuthorResourceBundle authorResourceBundle) {
			// The title is composed through the bundle only when both the bundle and the title are
			// present. Otherwise the raw title is used, which may be null.
			super(
			    authorResourceBundle != null && group.getTitle() != null ? 
			    		authorResourceBundle.composeMessage(group.getTitle()) :
					  group.getTitle());
			
			this.group = group;
			setMenuItemType(ActionConstants.MenuItemType.MENU_ITEM_TYPE_CHECK_BOX);
			// Starts unchecked. The check state is later synced from selectedGroups by
			// hasTitledItems.
			super.setSelected(false);
			StringBuilder sb = new StringBuilder();
			List<CSSResource> urls = group.getUrls();
			// The URLs are comma-separated, with no separator after the last one. For example:
			// "a.css, b.css".
			for (int i = 0, size = urls.size(); i < size; i++) {
				CSSResource css = urls.get(i);
				sb.append(EditorVariables.expandEditorVariables(css.getCssURL(),
						systemIdProvider.getSystemId()));
				if (i != size - 1) {
					sb.append(", ");
				}
			}
			setTooltipText(sb.toString());
		}
		
		/**
		 * Toggles the selection of this group and updates the selection.
		 */
		@Override
		public void actionPerformed(ActionEvent e) {
			// A null event means a programmatic call, so the state is inverted here. Otherwise the
			// current state is taken as the new one.
			boolean selected = (e == null) ? !isSelected() : isSelected();
			if (!group.isMainSource() && !singleSelect) {
				// Normal.
				super.setSelected(selected);
				updateSelection();
			} else {
				// Main groups, and all groups in single-select mode, act like radio items.
				// Clicking the selected one keeps it selected and does not rebuild the selection.
				if (!selected) {
					// Main or single select, don't allow all to be unselected.
					super.setSelected(true);
				} else {
					// Main or single select, unselect the other selected actions.
					for (Action a : actions) {
						if (a instanceof CSSGroupAction) {
							CSSGroupAction grAction = (CSSGroupAction) a;
							if (grAction.group.isMainSource() || singleSelect) {
								grAction.putValue(SELECTED_KEY, false);
							}
						}
					}
					super.setSelected(true);
					updateSelection();
				}
			}
		}
		
		/**
		 * Compares the Actions by comparing their groups.
		 * 
		 */
		@Override
		public boolean equals(Object obj) {
			// Two actions are equal when they are of the same class and their groups match.
			// hashCode uses the group, which is never null because the constructor already
			// dereferences it.
			if (obj != null && obj.getClass() == getClass()) {
				CSSGroupAction gAction = (CSSGroupAction) obj;
				return Equaler.verifyEquals(group, gAction.group);
			}

			return super.equals(obj);
		}
		
		/**
		 * Hash code.
		 */
		@Override
		public int hashCode() {
			return group.hashCode();
		}
		
		/**
		 * @see ro.dalvetec.ui.application.action.ContextAction#getTag()
		 */
		@Override
		public String getTag() {
			return "CSS_change_action"; //$NON-NLS-1$
		}
	}

}
