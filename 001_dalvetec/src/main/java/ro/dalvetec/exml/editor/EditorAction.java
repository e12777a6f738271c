package ro.dalvetec.exml.editor;

import java.awt.event.ActionEvent;

import ro.dalvetec.i18n.Translator;

import javax.swing.Icon;
import ro.dalvetec.exml.editor.pagetext.PageTextEditor;

import javax.swing.KeyStroke;

/**
 * The editor action.
 */
public class EditorAction {

  /**
   * Creates the editor action.
   */
  public EditorAction(Translator translator, String text, Icon icon, Icon icon2, String text2, PageTextEditor pageTextEditor) {
  }

  /**
   * Actions the performed.
   */
  public void actionPerformed(Object object) {
  }

  /**
   * Returns the shortcut.
   */
  public KeyStroke getShortcut() {
    return null;
  }

  /**
   * Returns the tag.
   */
  public String getTag() {
    return null;
  }

  /**
   * Tells whether enabled.
   */
  public boolean isEnabled() {
    return false;
  }

  /**
   * Updates the enabled state.
   */
  public void updateEnabledState() {
  }

  /**
   * Performs the action.
   */
  protected void performAction(ActionEvent e) {
  }

  /**
   * Updates the state.
   */
  public void updateState() {
  }

  /**
   * Dos the action.
   */
  protected void doAction(ActionEvent e) {
  }
}
