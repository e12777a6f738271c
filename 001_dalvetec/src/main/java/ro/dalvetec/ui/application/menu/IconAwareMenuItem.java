package ro.dalvetec.ui.application.menu;

import javax.swing.Icon;

import ro.dalvetec.ui.Icons;

/**
 * A menu item that builds its icon when it is first shown, and knows whether it stands in the
 * application's menu bar.
 */
public interface IconAwareMenuItem {

  /**
   * The empty icon shown for the items that have none, where the look aligns the texts.
   */
  Icon MENU_ITEM_EMPTY_ICON = Icons.getIcon("/images/Empty16.png");

  /**
   * @return The icon that was set, before any change made to show it.
   */
  Icon getOriginalIcon();

  /**
   * @return <code>true</code> if the item stands in the application's menu bar.
   */
  boolean isApplicationMenuBarItem();
}
