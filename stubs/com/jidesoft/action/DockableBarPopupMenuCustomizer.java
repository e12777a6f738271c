package com.jidesoft.action;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Stand-in for the JIDE action framework (not served by any registry): 
 * changes the context menu of the bars before it shows.
 */
public interface DockableBarPopupMenuCustomizer {

  /**
   * @param popup The menu.
   * @param manager The manager of the bars.
   * @param owner The component the menu is shown on.
   */
  void customizePopupMenu(JPopupMenu popup, DockableBarManager manager, Component owner);
}
