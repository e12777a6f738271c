package ro.dalvetec.contentcompletion.editor;

import javax.swing.text.JTextComponent;

import ro.dalvetec.contentcompletion.CCManager;

/**
 * A text editor with content completion: its text component and the completion manager that
 * proposes what to insert.
 */
public interface CCEditor extends CCTextComponent {

  /** Gives the keyboard focus to the editor. */
  void requestFocus();

  /** @return The text component being edited (in a split editor, the focused one). */
  JTextComponent getActiveComponent();

  /** @return The completion manager, or <code>null</code>. */
  CCManager getCCManager();
}
