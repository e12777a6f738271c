package ro.dalvetec.exml.editor;

import java.awt.Component;

import javax.swing.JPopupMenu;

/**
 * Fills the popup menu shown on the editor tabs, or on the editor area when no tab is under the
 * mouse.
 */
public interface EditorPopupMenuCustomizer {

  /**
   * Fills the popup menu before it is shown.
   *
   * @param popup The popup menu.
   * @param editor The editor of the tab under the mouse, <code>null</code> if none.
   * @param invoker The component the menu is shown on, may be <code>null</code>.
   * @param onTab <code>true</code> if the menu is shown on a tab.
   */
  void customizePopupMenu(JPopupMenu popup, EditorPageHost editor, Component invoker, boolean onTab);
}
