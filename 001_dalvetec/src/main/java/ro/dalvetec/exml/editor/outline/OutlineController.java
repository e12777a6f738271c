package ro.dalvetec.exml.editor.outline;

import java.awt.event.ActionEvent;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.AbstractAction;
import javax.swing.tree.TreePath;

import ro.dalvetec.exml.editor.outline.problems.ComponentRegistry;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.outline.OutlineTreeModel;
import ro.dalvetec.ui.application.PopupMenu;

/**
 * The actions of an outline tree and its popup menu: expanding and collapsing the selected item
 * with all the items under it.
 */
public class OutlineController {

  /**
   * Translates the names of the actions.
   */
  private static final Translator translator = I18nSupport.getTranslator();

  /**
   * The actions, by ID.
   */
  private final Map<String, AbstractAction> actions = new LinkedHashMap<>();

  /**
   * The tree the actions work on.
   */
  private OutlineTree tree;

  /**
   * The page the outline is of.
   */
  private PageTextEditor pageEditor;

  /**
   * The model of the tree.
   */
  private OutlineTreeModel outlineModel;

  /**
   * The editor the outline shows.
   */
  private CCEditorHolder editorContext;

  /**
   * The problems of the items of the tree.
   */
  private ComponentRegistry outlineSettings;

  /**
   * Constructor.
   */
  public OutlineController() {
    addAction("Expand_all", true);
    addAction("Collapse_all", false);
  }

  /**
   * Adds an action expanding or collapsing the selected item and all the items under it.
   *
   * @param id The ID of the action, its name is translated from it.
   * @param expand <code>true</code> to expand, <code>false</code> to collapse.
   */
  private void addAction(String id, boolean expand) {
    AbstractAction action = new AbstractAction(translator != null ? translator.getString(id) : id) {
      @Override
      public void actionPerformed(ActionEvent e) {
        TreePath path = tree != null ? tree.getSelectionPath() : null;
        if (path != null) {
          expandOrCollapse(path, expand);
        }
      }
    };
    action.setEnabled(false);
    actions.put(id, action);
  }

  /**
   * Expands or collapses the item at the end of a path and all the items under it.
   *
   * @param path The path of the item.
   * @param expand <code>true</code> to expand.
   */
  private void expandOrCollapse(TreePath path, boolean expand) {
    Object node = path.getLastPathComponent();
    int count = tree.getModel().getChildCount(node);
    if (expand) {
      tree.expandPath(path);
    }
    for (int i = 0; i < count; i++) {
      expandOrCollapse(path.pathByAddingChild(tree.getModel().getChild(node, i)), expand);
    }
    if (!expand) {
      tree.collapsePath(path);
    }
  }

  /**
   * Sets what the actions work on.
   *
   * @param pageEditor The page the outline is of.
   * @param tree The tree.
   * @param options The options of the outline.
   * @param editorContext The editor the outline shows.
   * @param outlineModel The model of the tree.
   */
  public void initialize(PageTextEditor pageEditor, OutlineTree tree, EditorContext options,
      CCEditorHolder editorContext, OutlineTreeModel outlineModel) {
    this.pageEditor = pageEditor;
    this.tree = tree;
    this.editorContext = editorContext;
    this.outlineModel = outlineModel;
  }

  /**
   * Sets the problems of the items of the tree.
   *
   * @param outlineSettings The problems, may be <code>null</code>.
   */
  public void setOutlineSettings(ComponentRegistry outlineSettings) {
    this.outlineSettings = outlineSettings;
  }

  /**
   * Sets the model of the tree.
   *
   * @param outlineModel The model.
   */
  public void setOutlineModel(OutlineTreeModel outlineModel) {
    this.outlineModel = outlineModel;
  }

  /**
   * Sets the editor the outline shows.
   *
   * @param editorContext The editor.
   */
  public void setEditorContext(CCEditorHolder editorContext) {
    this.editorContext = editorContext;
  }

  /**
   * Enables the actions when an item of the tree is selected.
   */
  public void updateActions() {
    boolean selected = tree != null && tree.getSelectionPath() != null;
    for (AbstractAction action : actions.values()) {
      action.setEnabled(selected);
    }
  }

  /**
   * Creates the popup menu of the tree.
   *
   * @param forSelection <code>true</code> when it shows for the selected item.
   * @param menuTagPath The path of the menu among the customizable menus, may be <code>null</code>.
   * @return The menu.
   */
  public PopupMenu createPopupMenu(boolean forSelection, String[] menuTagPath) {
    updateActions();
    PopupMenu menu = new PopupMenu(menuTagPath);
    for (AbstractAction action : actions.values()) {
      menu.add(action);
    }
    return menu;
  }

  /**
   * Returns an action of the outline.
   *
   * @param id The ID of the action.
   * @param type The type of the action; the actions of the outline have IDs of their own.
   * @return The action, or <code>null</code>.
   */
  public AbstractAction getAction(String id, String type) {
    return actions.get(id);
  }
}
