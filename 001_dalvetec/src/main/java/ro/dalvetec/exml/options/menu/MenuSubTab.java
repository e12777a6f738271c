package ro.dalvetec.exml.options.menu;

import java.awt.Dimension;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;

import ro.dalvetec.ecss.persistance.ActionModePO;
import ro.dalvetec.ecss.persistance.ActionPO;
import ro.dalvetec.ecss.persistance.MenuEntryPO;
import ro.dalvetec.ecss.persistance.MenuItemPO;
import ro.dalvetec.ecss.persistance.MenuPO;
import ro.dalvetec.ecss.persistance.MenuSeparatorPO;
import ro.dalvetec.exml.options.documenttyperules.DocumentTypeTextResolver;
import ro.dalvetec.ui.application.BaseDialog;
import ro.dalvetec.ui.application.HelpPageProvider;
import ro.dalvetec.util.editorvars.EditorVariableExpander2;

/**
 * Panel to edit submenus
 */
public class MenuSubTab extends AbstractMenuTab implements HelpPageProvider {

  /**
   * The menu name
   */
  private final String menuName;

  /**
   * A fake action for separators 
   */
  private static final ActionPO SEPARATOR_ACTION =
    new ActionPO(
        "action.separator",
        messages.getString("Separator"),
        messages.getString("Menu_separator"),
        null,
        null,
        null,
        null,
        null,
        true);

  /**
   * A fake action for submenus
   */
  private static final ActionPO SUBMENU_ACTION = 
    new ActionPO(
        "submenu",
        messages.getString("Submenu"),
        messages.getString("Submenu"),
        null,
        null,
        null,
        null,
        null,
        true);
  /**
   * Passed to the shared dialog on every open, so each tab decides whether the promote option
   * appears.
   */
  private boolean promoteVisible;
  
  /**
   * Constructor
   * 
   * @param actionLookup
   * @param menuName The name of this menu
   * @param editable <code>true</code> if this component allows editing its content
   * @param expander a variable expander used when checking existence of files.
   * @param promoteVisible <code>true</code> to show the promote in table option
   * @param resolver document type text resolver for i18n
   */
  public MenuSubTab(ActionLookup actionLookup, String menuName, boolean editable, 
      EditorVariableExpander2 expander, boolean promoteVisible, DocumentTypeTextResolver resolver) {
    super(actionLookup, editable, true, expander, resolver);
    this.menuName = menuName;
    this.promoteVisible = promoteVisible;
  }

  @Override
  protected boolean editMenu(Object item) {
    MenuPropertiesDialog dlg = MenuPropertiesDialog.getInstance();
    // Set the values from the configuration
    MenuPO menu = (MenuPO) item;
    dlg.setMenuLabel(menu.getLabel());
    dlg.setPromoteVisible(promoteVisible);
    // The "table" context is the only one that maps to a checked promote box. Any other context,
    // including null, shows unchecked.
    dlg.setPromoteInTable("table".equals(menu.getContext()));
    dlg.setIconPath(menu.getIconPath());
    char accessKey = menu.getAccessKey();
    // A '\0' access key means none is set and is shown as an empty field.
    dlg.setAccessKey(accessKey != '\0' ? "" + accessKey : "");
    dlg.setEditorVariables(expander);
    // Show the dialog & wait
    dlg.setVisible(true);
    // Process the result
    if(dlg.getResult() == BaseDialog.OK){
      // Apply the new values
      menu.updateMenu(
          dlg.getMenuLabel(), 
          dlg.getAccessKey(), 
          dlg.getIconPath(), 
          dlg.isPromoteInTable() ? "table" : null);
      return true;
    }

    return false;
  }

  /**
   * @see AbstractMenuTab#createEntry(ActionPO)
   */
  @Override
  protected Object createEntry(ActionPO action) {
    Object entry = null;

    // The fake actions are matched by identity and never become entries themselves. A submenu goes
    // through the shared dialog, and closing it with any result other than 1 returns a null entry.
    if(action == SUBMENU_ACTION){
      MenuPropertiesDialog dlg = MenuPropertiesDialog.getInstance();
      // Set a default name
      dlg.setMenuLabel(messages.getString("New_submenu"));
      // These values are reset here because the shared dialog still holds whatever was last
      // edited.
      dlg.setIconPath("");
      dlg.setEditorVariables(expander);
      dlg.setAccessKey("");
      dlg.setPromoteVisible(promoteVisible);
      dlg.setPromoteInTable(false);

      // Show the dialog & wait
      dlg.setVisible(true);
      // Process the result
      if (dlg.getResult() == BaseDialog.OK) {
        entry = new MenuPO(
            dlg.getMenuLabel(), 
            dlg.getAccessKey(), 
            dlg.getIconPath(), 
            new MenuEntryPO[0], 
            dlg.isPromoteInTable() ? "table" : null);
      }
    } else if(action == SEPARATOR_ACTION){
      entry = new MenuSeparatorPO();
    } else {
      entry = new MenuItemPO(action.getId());
    }
    return entry;
  }
  /**
   * Create the renderer for the tree
   */
  @Override
  protected TreeCellRenderer createTreeCellRenderer(ActionLookup actionLookup) {
    return new MenuTreeCellRenderer(actionLookup, expander, resolver);
  }
  /**
   * Create an empty menu
   */
  @Override
  protected Object createEmptyMenu() {
    return new MenuPO(menuName, null, null, new MenuEntryPO[0]);
  }
  /**
   * Returns the special actions
   */
  @Override
  protected ActionPO[] getSpecialActions() {
    return new ActionPO[]{SEPARATOR_ACTION, SUBMENU_ACTION};  
  }
  /**
   * Creates the tree model
   */
  @Override
  protected EditorModel createEditorModel() {
    return new MenuEditorModel();
  }
  /**
   * Verify if this is a special entry (separator or submenu)
   */
  @Override
  protected boolean isSpecialEntry(Object entry) {
    // The entry is compared by identity against the two fake actions, so only those exact
    // instances count as special.
    return entry == SEPARATOR_ACTION || entry == SUBMENU_ACTION;  
  }
  /**
   * Verify if this action is accepted
   */
  @Override
  protected boolean acceptsAction(ActionPO action, int mode) {
    // Every action is accepted, whatever the mode.
    return true;
  }
  /**
   * Set the root selected
   */
  @Override
  protected void selectRoot(){
    tree.setSelectionPath(new TreePath(getRootPath()));
  }
  /**
   * No selection reset
   */
  @Override
  protected void resetSelection(){}

  /**
   * Load a menu
   */
  public void loadMenu(MenuPO menu) {
    populateTree(menu);
  }

  /**
   * Returns the menu 
   */
  public MenuPO getMenu(){
    // The root is the MenuPO given to loadMenu, or the one from createEmptyMenu.
    return (MenuPO)treeModel.getRoot();
  }

  /**
   * Standalone preview: a non-editable tab with two sample actions, a null expander and a resolver
   * that returns its input unchanged.
   */
  public static void main(String[] args) throws Exception {

    JFrame frame = new JFrame();
    frame.setDefaultCloseOperation(javax.swing.WindowConstants.EXIT_ON_CLOSE);

    Map actionsById = new HashMap();

    ActionPO changeStyleSheetAction = new ActionPO("test1", "Test1", "Description test1",
        null, "file:/E:/projectsGuest/eXml/src/images/ApplyStyleSheet16.png", 
        null, null,
        new ActionModePO[0], true);
    ActionPO openFragmentAction = new ActionPO("test2", "Test2", "Description test2",
        null, null, null, null, new ActionModePO[0], true);

    actionsById.put("test1", changeStyleSheetAction);
    actionsById.put("test2", openFragmentAction);

    final ActionPO[] actions = new ActionPO[]{changeStyleSheetAction, openFragmentAction};

    MenuSubTab menuTab = new MenuSubTab(new ActionLookup() {

      @Override
      public ActionPO[] getActions() {
        return actions;
      }

      @Override
      public ActionPO getActionById(String actionID) {
        return (ActionPO) actionsById.get(actionID);
      }

    }, "Some random menu", false, null, false, new DocumentTypeTextResolver() {
      
      @Override
      public String resolve(String textType) {
        return textType;
      }
    });


    MenuPO fileMenu = new MenuPO("File","F", 
        null,
        new MenuEntryPO[]{
            new MenuItemPO("test1"),
            new MenuItemPO("test2")
        });

    MenuPO editMenu = new MenuPO("Edit","E",
        null,
        new MenuEntryPO[]{});

    MenuPO search = new MenuPO("Search","S",
        null,
        new MenuEntryPO[]{});

    MenuPO menu = new MenuPO("Meniu","M",
        null,
        new MenuEntryPO[]{
            fileMenu,
            editMenu,
            new MenuSeparatorPO(),
            search
        });

    menuTab.populateTree(menu);

    frame.getContentPane().add(menuTab);

    frame.setSize(new Dimension(600, 400));
    frame.setVisible(true);
  }

  
  @Override
  public String getHelpPageID() {
    return "the-menu-sub-tab";
  }

}
