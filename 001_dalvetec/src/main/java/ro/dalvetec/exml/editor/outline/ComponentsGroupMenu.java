package ro.dalvetec.exml.editor.outline;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;

import ro.dalvetec.basic.io.SystemIdProvider;
import ro.dalvetec.componentscollector.ComponentsGroupConstants;
import ro.dalvetec.exml.options.Options;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.Icons;
import ro.dalvetec.ui.ViewMenu;
import ro.dalvetec.ui.application.action.ActionConstants.MenuItemType;
import ro.dalvetec.ui.application.action.NamedAction;
import ro.dalvetec.ui.application.menu.MenuItemFactory;
import ro.dalvetec.ui.toolbar.ToolBarBuilder;
import ro.dalvetec.ui.treetable.grouping.GroupingItem;
import ro.dalvetec.ui.treetable.grouping.GroupingItemFactory;

/**
 * Base class for the menu of components panels.
 */
public abstract class ComponentsGroupMenu {
  /**
   * I18N messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();


  /**
   * Group components by location.
   */
  private NamedAction groupByLocationAction;
  /**
   * Group components by namespace.
   */
  private NamedAction groupByNamespaceAction;
  /**
   * Group components by type.
   */
  private NamedAction groupByTypeAction;
  /**
   * Sort components action.
   */
  private NamedAction sortAction;
  /**
   * Show referable components action.
   */
  private NamedAction referableComponentsAction;
  /**
   * Show local components action.
   */
  private NamedAction localComponentsAction;
  /**
   * Show all components action.
   */
  private NamedAction allComponentsAction;
  
  /**
   * Used for grouping items by location.
   */
  protected final SystemIdProvider systemIdProvider;
  /**
   * String key from Options for sort action.
   */
  private final String sortProperty;
  /**
   * String key from Options for grouping items by type.
   */
  private final String groupByTypeProperty;
  /**
   * String key from Options for grouping items by location.
   */
  private final String groupByLocationProperty;
  /**
   * String key from Options for grouping items by namespace.
   */
  private final String groupByNamespaceProperty;
  /**
   * String key from Options for grouping type of components.
   */
  private final String groupingProperty;

  /**
   * Constructor.
   * 
   * @param systemIdProvider
   *          Used for getting the baseURL (location).
   * @param groupingProperty
   *          String key from Options.
   * @param sortProperty
   *          String key from Options for sort action.
   * @param groupByTypeProperty
   *          String key from Options for grouping items by type.
   * @param groupByLocationProperty
   *          String key from Options for grouping items by location.
   * @param groupByNamespaceProperty
   *          String key from Options for grouping items by namespace.
   */
  public ComponentsGroupMenu(
      SystemIdProvider systemIdProvider,
      String groupingProperty,
      String sortProperty,
      String groupByTypeProperty,
      String groupByLocationProperty,
      String groupByNamespaceProperty) {
    // A null groupByNamespaceProperty means no "Group by namespace" action is created.
    this.systemIdProvider = systemIdProvider;
    this.groupingProperty = groupingProperty;
    this.sortProperty = sortProperty;
    this.groupByTypeProperty = groupByTypeProperty;
    this.groupByLocationProperty = groupByLocationProperty;
    this.groupByNamespaceProperty = groupByNamespaceProperty;
  }

  /**
   * This creates the actions. loadSelection, setGrouping, refreshView and buildSelectedItems
   * dereference them, so buildMenu must run before any of those.
   */
  public void buildMenu(ViewMenu menu) {
    // Action to filter local components.
    // Manages the group state - radio button.
    localComponentsAction = new NamedAction(messages.getString("Show_only_local_components"), null, "Show_only_local_components") {
      { setMenuItemType(MenuItemType.MENU_ITEM_TYPE_RADIO); }
      // The radio actions store the grouping and push it to the target view. They do not call
      // refreshView.
      @Override
      protected void performAction(ActionEvent e) {
        applyGrouping(ComponentsGroupConstants.LOCAL_COMPONENTS);
      }
    };
    
    // Manages the group state - radio button.
    allComponentsAction = new NamedAction(messages.getString("Show_all_components"), null, "Show_all_components") {
      { setMenuItemType(MenuItemType.MENU_ITEM_TYPE_RADIO); }
      @Override
      protected void performAction(ActionEvent e) {
        applyGrouping(ComponentsGroupConstants.ALL_COMPONENTS);
      }
    };

    // Without referable support, referableComponentsAction stays null and gets no menu item.
    if (this.supportsReferableComponents()) {
      // Manages the group state - radio button.
      this.referableComponentsAction = new NamedAction(messages.getString("Show_referable_components"), null, "Show_referable_components") {
        { setMenuItemType(MenuItemType.MENU_ITEM_TYPE_RADIO); }
        @Override
        protected void performAction(ActionEvent e) {
          applyGrouping(ComponentsGroupConstants.ALL_REFERENCEABLE_COMPONENTS);
        }
      };
    }
    
    // Group definitions by location action.
    groupByLocationAction = new NamedAction(messages.getString("Group_by_location"), null, "Group_by_location") {
      { setMenuItemType(MenuItemType.MENU_ITEM_TYPE_CHECK_BOX); }
      @Override
      protected void performAction(ActionEvent e) {
        // Each check box writes its new state to its option and then rebuilds the items.
        Options.getInstance().setBooleanProperty(groupByLocationProperty, isSelected());
        refreshView();
      }
    };

    // The action is reset, so a rebuild without a namespace property does not keep an earlier
    // action.
    groupByNamespaceAction = null;
    if (this.groupByNamespaceProperty != null) {
      // Group definitions by namespace action.
      groupByNamespaceAction = new NamedAction(messages.getString("Group_by_namespace"), null, "Group_by_namespace") {
        { setMenuItemType(MenuItemType.MENU_ITEM_TYPE_CHECK_BOX); }
        @Override
        protected void performAction(ActionEvent e) {
          Options.getInstance().setBooleanProperty(groupByNamespaceProperty, isSelected());
          refreshView();
        }
      };
    }

    // Group definitions by type action.
    groupByTypeAction = new NamedAction(messages.getString("Group_by_type"), null, "Group_by_type") {
      { setMenuItemType(MenuItemType.MENU_ITEM_TYPE_CHECK_BOX); }
      @Override
      protected void performAction(ActionEvent e) {
        Options.getInstance().setBooleanProperty(groupByTypeProperty, isSelected());
        refreshView();
      }
    };

    menu.addSeparator();

    // Sort action.
    this.sortAction = this.createSortAction();
    // A subclass may return null. Then there is no sort item, no extra separator, and
    // isSortSelected returns false.
    if (sortAction != null) {      
    	menu.addItem(MenuItemFactory.createMenuItem(this.sortAction));
    	menu.addSeparator();
    }
    
    
    // One ButtonGroup makes "all", "referable" and "local" mutually exclusive.
    ButtonGroup grouping = new ButtonGroup();
    JMenuItem menuItem = MenuItemFactory.createMenuItem(allComponentsAction);

    grouping.add(menuItem);
    menu.addItem(menuItem);
    
    if (supportsReferableComponents()) {
      menuItem = MenuItemFactory.createMenuItem(referableComponentsAction);
      grouping.add(menuItem);
      menu.addItem(menuItem);
    }

    menuItem = MenuItemFactory.createMenuItem(localComponentsAction);
    grouping.add(menuItem);
    menu.addItem(menuItem);

    menu.addSeparator();
    
    // Group by location action
    menu.addItem(MenuItemFactory.createMenuItem(groupByLocationAction));
    // Group by namespace action
    if (this.groupByNamespaceAction != null) {
      menu.addItem(MenuItemFactory.createMenuItem(groupByNamespaceAction));
    }
    // Group by type action
    menu.addItem(MenuItemFactory.createMenuItem(groupByTypeAction));

    // The saved selection is loaded after all items exist, so the menu shows the stored options.
    loadSelection();
  }

  /**
   * @return <code>true</code> if this menu supports selecting of the referenceable components.
   */
  protected abstract boolean supportsReferableComponents();

  /**
   * Creates the sort action. May be overridden to replace the default sort action by a customized
   * action. If <code>null</code> is returned then no sort action should appear in the menu.
   * 
   * @return The sort action.
   */
  protected NamedAction createSortAction() {
    return new NamedAction(messages.getString("Sort"), Icons.getIcon("/images/Sort16.png"), "Sort") {
      { setMenuItemType(MenuItemType.MENU_ITEM_TYPE_CHECK_BOX); }
      @Override
      protected void performAction(ActionEvent e) {
        Options.getInstance().setBooleanProperty(sortProperty, isSelected());
        refreshView();
      }
    };
  }

  /**
   * There are no toolbar items by default.
   */
  public void populateToolBar(ToolBarBuilder toolbar) {
  }

  /**
   * @return the grouping actual selection.
   */
  public ComponentsGroupConstants getGroupingConstant() {
    return ComponentsGroupConstants.getComponentsGroupConstant(
        Options.getInstance().getIntegerProperty(groupingProperty));
  }

  /**
   * @return The sort preference.
   */
  public boolean isSortSelected() {
    return this.sortAction != null  && this.sortAction.isSelected();
  }

  /**
   * Load the actions selection from preferences.
   * 
   */
  public void loadSelection() {
    // Sets current selection and filtered by from preference
    ComponentsGroupConstants groupConstant = ComponentsGroupConstants 
        .getComponentsGroupConstant(Options.getInstance().getIntegerProperty(groupingProperty));
    // The WITHOUT_CURRENT variants select the same radio item as their base constant.
    switch (groupConstant) {
      case ALL_COMPONENTS_WITHOUT_CURRENT:
      case ALL_COMPONENTS:
        allComponentsAction.setSelected(true);
        break;
      // A stored referable value without referable support leaves no radio item selected.
      case ALL_REFERENCEABLE_COMPONENTS_WITHOUT_CURRENT:
      case ALL_REFERENCEABLE_COMPONENTS:
        if (this.referableComponentsAction != null) {
          this.referableComponentsAction.setSelected(true);
        }
        break;
      case LOCAL_COMPONENTS:
        localComponentsAction.setSelected(true);
        break;
      // Any unknown constant falls back to "all components".
      default:
        allComponentsAction.setSelected(true);
        break;
    }
  
    // Sets Group by preferences selection 
    if(sortAction != null) {
      sortAction.setSelected(Options.getInstance().getBooleanProperty(this.sortProperty));
    }
    groupByLocationAction
        .setSelected(Options.getInstance().getBooleanProperty(this.groupByLocationProperty));
    groupByTypeAction.setSelected(Options.getInstance().getBooleanProperty(this.groupByTypeProperty));
    if (this.groupByNamespaceAction != null) {
      groupByNamespaceAction
          .setSelected(Options.getInstance().getBooleanProperty(this.groupByNamespaceProperty));
    }
  }

  /**
   * Stores the grouping and applies it to the target view.
   * 
   * @param groupConstant The grouping constant.
   */
  private void applyGrouping(ComponentsGroupConstants groupConstant) {
    // The constant is stored by id first, then pushed to the view.
    Options.getInstance().setIntegerProperty(groupingProperty, groupConstant.getId());
    this.getTargetView().setComponentsGroup(groupConstant);
  }

  /**
   * @return The information source for this component menu.
   */
  protected abstract ScenarioPropertySource getTargetView();

  /**
   * Get the items factory associated with this menu.
   * 
   * @return The items factory associated with this menu.
   */
  protected abstract GroupingItemFactory getItemFactory();

  /**
   * Sets the grouping.
   * 
   * @param groupConstant Group constant
   * @param sort Defines if sorted
   * @param groupByTypeSelected Group by type
   * @param groupByLocationSelected Group by location
   * @param groupByNamespaceSelected Group by namespace
   */
  public void setGrouping(
      ComponentsGroupConstants groupConstant,
      boolean sort,
      boolean groupByTypeSelected,
      boolean groupByLocationSelected,
      boolean groupByNamespaceSelected) {
    // The sort and group check boxes change state here, but their options are not written. Only
    // the grouping constant is stored, through applyGrouping.
    if(sortAction != null) {
      sortAction.setSelected(sort);
    }
    
    if(groupByNamespaceAction != null) {
      groupByNamespaceAction.setSelected(groupByNamespaceSelected);
    }
    groupByLocationAction.setSelected(groupByLocationSelected);
    groupByTypeAction.setSelected(groupByTypeSelected);

    applyGrouping(groupConstant);
    refreshView();
  }
  
  /**
   * @return <code>true</code> if the 'Group by namespace' menu is selected.
   */
  public boolean isGroupByNamespaceSelected() {
    // This returns false when there is no namespace grouping.
    return this.groupByNamespaceAction != null 
      ? this.groupByNamespaceAction.isSelected() 
      : false;
  }
  
  /**
   * Re-populate all items.
   */
  public void refreshView() {
    // buildSelectedItems must return a mutable list, because the sorted root may be appended to
    // it.
    List<GroupingItem> newItemsList = buildSelectedItems();
    if(sortAction != null && sortAction.isSelected()) {
      // The sorted root always comes after the group items.
      GroupingItem newRoot = getItemFactory().createSortedRoot();
      // Decorate the sort items
      newRoot = decorateItems(newRoot);
      newItemsList.add(newRoot);
    }
    this.getTargetView().setRootItems(newItemsList);
  }

  /**
   * Decorate the given root item with further processing.
   * @param newRoot the item to decorate.
   * @return The new root
   */
  protected GroupingItem decorateItems(GroupingItem newRoot) {
    // This is a hook for subclasses. By default the root is returned unchanged.
    return newRoot;
  }

  /**
   * Create the items factories for all selected options.
   * 
   * @return The list of item factories.
   */
  protected List<GroupingItem> buildSelectedItems() {
    List<GroupingItem> newRootItemsList = new ArrayList<GroupingItem>();
    
    GroupingItemFactory itemFactory = getItemFactory();
    // Root items are ordered location, namespace, then type.
    if (this.groupByLocationAction.isSelected()) {
      newRootItemsList.add(itemFactory.createLocationGroup(systemIdProvider));
    }
    
    if (this.groupByNamespaceAction != null
        && this.groupByNamespaceAction.isSelected()) {
      newRootItemsList.add(itemFactory.createNamespaceGroup(this.getTargetView()));
    }

    // The type item is added for sort or for group by type. The argument tells whether type
    // grouping is on, so sort alone gives createTypeGroup(false).
    if ((this.sortAction != null && this.sortAction.isSelected())
        || this.groupByTypeAction.isSelected()) {
      
      // Sort or group by type adds the type grouping item.
      newRootItemsList.add(itemFactory.createTypeGroup(this.groupByTypeAction.isSelected()));
    }
    
    return newRootItemsList;
  }
}
