package ro.dalvetec.ui;

import javax.swing.Action;
import javax.swing.JCheckBoxMenuItem;

import ro.dalvetec.exml.options.Options;

/**
 * The menu of the settings of a view (see {@link ro.dalvetec.ui.application.PopupMenu}).
 */
public class ViewMenu extends ro.dalvetec.ui.application.PopupMenu {

  /**
   * Constructor.
   *
   * @param menuTagPath The path of tags, or <code>null</code>.
   */
  public ViewMenu(String[] menuTagPath) {
    super(menuTagPath);
  }

  /**
   * Adds a check box item of an action, bound to a boolean option: checking it sets the option
   * (before the action runs, as Swing calls the listeners added last first) and runs the action.
   *
   * @param action    The action.
   * @param selected  <code>true</code> to check the item at first.
   * @param optionKey The key of the option, null for none.
   * @return The item.
   */
  public JCheckBoxMenuItem addToggleAction(Action action, boolean selected, String optionKey) {
    final JCheckBoxMenuItem item = new JCheckBoxMenuItem(action);
    item.setSelected(selected);
    if (optionKey != null) {
      item.addActionListener(
          e -> Options.getInstance().setBooleanProperty(optionKey, item.isSelected()));
    }
    addItem(item);
    return item;
  }
}
