package ro.dalvetec.exml.editor.finders.actions;

import javax.swing.KeyStroke;

import ro.dalvetec.exml.editor.components.ResourceComponent;

/**
 * The action that renames a component and its references in a scope the user chooses.
 */
public interface RenameComponentInAction {
  /**
   * Renames a component and its references.
   *
   * @param component The component.
   * @param askScope <code>true</code> to ask the user the scope.
   */
  void execute(ResourceComponent component, boolean askScope);

  /**
   * @return The name of the action.
   */
  String getName();

  /**
   * @return The shortcut of the action, or <code>null</code>.
   */
  KeyStroke getShortcut();
}
