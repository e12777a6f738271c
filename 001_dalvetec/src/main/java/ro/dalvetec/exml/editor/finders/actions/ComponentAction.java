package ro.dalvetec.exml.editor.finders.actions;

import javax.swing.KeyStroke;

import ro.dalvetec.exml.editor.components.ResourceComponent;

/**
 * An action of the editor that works on a component of a document, such as searching its
 * declarations or references; quick assist proposals offer it for the component at the caret.
 */
public interface ComponentAction {

  /**
   * Performs the action on a component.
   *
   * @param component The component.
   * @param fromQuickAssist <code>true</code> when a quick assist proposal asks for it.
   */
  void performOn(ResourceComponent component, boolean fromQuickAssist);

  /**
   * @return The key of the action, which is also the key of its name.
   */
  String getTag();

  /**
   * @return The shortcut of the action, <code>null</code> for none.
   */
  KeyStroke getShortcut();
}
