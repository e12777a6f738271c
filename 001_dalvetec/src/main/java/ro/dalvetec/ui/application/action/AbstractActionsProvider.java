package ro.dalvetec.ui.application.action;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.KeyStroke;

import ro.dalvetec.ui.ClipboardUtil;

/**
 * Gives the actions of the application: those of the menus of its windows, each with the menu it
 * stands in as category.
 */
public class AbstractActionsProvider {

  /**
   * An action and the menu it stands in.
   */
  public static class ActionEntry {

    /**
     * The name of the action.
     */
    private final String name;

    /**
     * The category: the menu path of the action.
     */
    private final String categoryId;

    /**
     * The action.
     */
    private final Action action;

    /**
     * Constructor.
     *
     * @param name The name of the action.
     * @param categoryId The category: the menu path of the action.
     * @param action The action.
     */
    public ActionEntry(String name, String categoryId, Action action) {
      this.name = name;
      this.categoryId = categoryId;
      this.action = action;
    }

    /**
     * @return The name of the action.
     */
    public String getName() {
      return name;
    }

    /**
     * @return The category: the menu path of the action.
     */
    public String getCategoryId() {
      return categoryId;
    }

    /**
     * @return The action.
     */
    public Action getAction() {
      return action;
    }

    /**
     * @return The shortcut of the action, <code>null</code> when none.
     */
    public KeyStroke getShortcut() {
      Object ks = action.getValue(Action.ACCELERATOR_KEY);
      return ks instanceof KeyStroke ? (KeyStroke) ks : null;
    }

    /**
     * @return The name shown for the action.
     */
    public String getDisplayName() {
      return name;
    }

    /**
     * @return The shortcut of the action as it is shown.
     */
    public String getShortcutText() {
      return ClipboardUtil.toDisplayText(getShortcut());
    }
  }

  /**
   * The shared instance.
   */
  private static final AbstractActionsProvider instance = new AbstractActionsProvider();

  /**
   * Private constructor, use {@link #getInstance()}.
   */
  private AbstractActionsProvider() {
  }

  /**
   * @return The shared instance.
   */
  public static AbstractActionsProvider getInstance() {
    return instance;
  }

  /**
   * @return The actions of the menus of the application's windows.
   */
  public List<ActionEntry> getActionEntries() {
    List<ActionEntry> entries = new ArrayList<>();
    for (Frame f : Frame.getFrames()) {
      if (f instanceof JFrame && f.isDisplayable()) {
        collect(((JFrame) f).getRootPane(), null, entries);
      }
    }
    return entries;
  }

  /**
   * Finds an action.
   *
   * @param name The name of the action.
   * @param categoryId The category of the action.
   * @return The action, <code>null</code> when none has that name in that category.
   */
  public Action findAction(String name, String categoryId) {
    for (ActionEntry e : getActionEntries()) {
      if (e.getName().equals(name) && (categoryId == null || categoryId.equals(e.getCategoryId()))) {
        return e.getAction();
      }
    }
    return null;
  }

  /**
   * Collects the actions of the menus inside a component.
   */
  private static void collect(Component c, String path, List<ActionEntry> entries) {
    if (c instanceof JMenu) {
      JMenu menu = (JMenu) c;
      String menuPath = path == null ? menu.getText() : path + "/" + menu.getText();
      for (Component item : menu.getMenuComponents()) {
        collect(item, menuPath, entries);
      }
    } else if (c instanceof JMenuItem) {
      Action a = ((JMenuItem) c).getAction();
      if (a != null && path != null && ((JMenuItem) c).getText() != null) {
        entries.add(new ActionEntry(((JMenuItem) c).getText(), path, a));
      }
    } else if (c instanceof Container) {
      for (Component child : ((Container) c).getComponents()) {
        collect(child, path, entries);
      }
    }
  }
}
