package ro.dalvetec.ui;

import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JPopupMenu;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.BaseAction;
import ro.dalvetec.ui.application.menu.MenuItemFactory;

/**
 * A drop down button with a title that only opens its menu of actions. The menu holds an item of
 * each action as soon as the actions are set (check box items for the actions switched on and
 * off). When a menu action is selected, the title is followed by the button's marker.
 */
public class DropDownMenuButton extends DropDownButton {

  /**
   * Translated messages.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The title of the button.
   */
  private final String title;

  /**
   * Constructor.
   *
   * @param title        The title of the button.
   * @param icon         The icon, may be null.
   * @param showArrow    <code>true</code> to show the arrow part.
   * @param showText     <code>true</code> to show the title.
   * @param flat         <code>true</code> to paint no border until rolled over.
   * @param selectChosen <code>true</code> when a chosen action becomes the button's action.
   */
  public DropDownMenuButton(String title, Icon icon, boolean showArrow, boolean showText, boolean flat,
      boolean selectChosen) {
    super(null, icon, showArrow, showText, flat, selectChosen);
    this.title = title;
    updateText();
  }

  /**
   * @return The mark shown after the title while a menu action is selected, <code>null</code>
   *         for none.
   */
  protected String getMarker() {
    return null;
  }

  /**
   * Sets the actions of the menu, makes their items and shows the marker if one of them is
   * selected.
   */
  @Override
  public void setActions(List<? extends Action> actions) {
    super.setActions(actions);
    JPopupMenu menu = getPopupMenu();
    menu.removeAll();
    if (actions != null) {
      for (Action action : actions) {
        if (action == null) {
          if (menu.getComponentCount() > 0) {
            menu.addSeparator();
          }
        } else {
          menu.add(MenuItemFactory.createMenuItem(action));
        }
      }
    }
    updateText();
  }

  /**
   * Shows or hides the menu made when the actions were set.
   */
  @Override
  public void setPopupMenuVisible(boolean visible) {
    JPopupMenu menu = getPopupMenu();
    if (!visible) {
      menu.setVisible(false);
    } else if (isShowing() && menu.getComponentCount() > 0) {
      menu.show(this, 0, getHeight());
    }
  }

  /**
   * Shows the title, followed by the marker while a menu action is selected.
   */
  private void updateText() {
    if (!isShowText()) {
      return;
    }
    String marker = getMarker();
    boolean selected = false;
    List<Action> actions = getActions();
    if (actions != null) {
      for (Action action : actions) {
        if (action instanceof BaseAction && ((BaseAction) action).isSelected()) {
          selected = true;
          break;
        }
      }
    }
    setText(marker != null && selected ? title + " " + marker : title);
  }
}
