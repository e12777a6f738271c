package ro.dalvetec.exml.editor.finders.actions;

import javax.swing.KeyStroke;

import ro.dalvetec.exml.editor.components.ResourceComponent;

/**
 * The action that renames a component and all its references.
 */
public interface RenameComponentAction {
  /**
   * Renames a component and its references.
   *
   * @param component The component.
   */
  void renameComponent(ResourceComponent component);

  /**
   * @return The name of the action.
   */
  String getName();

  /**
   * @return The shortcut of the action, or <code>null</code>.
   */
  KeyStroke getShortcut();
}
