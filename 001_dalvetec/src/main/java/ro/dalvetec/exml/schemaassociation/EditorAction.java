package ro.dalvetec.exml.schemaassociation;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

import ro.dalvetec.i18n.I18nSupport;

/**
 * An action of an editor: named by a message key, with a large and a small icon. It runs only
 * when its state, brought up to date first, allows it.
 */
public abstract class EditorAction extends AbstractAction {
  /**
   * Constructor.
   * @param key The key of the name of the action.
   * @param largeIcon The large icon.
   * @param smallIcon The small icon.
   * @param context The context of actions the action belongs to (not kept by the action).
   */
  public EditorAction(String key, ImageIcon largeIcon, ImageIcon smallIcon, String context) {
    super(I18nSupport.getTranslator().getString(key), smallIcon);
    putValue(LARGE_ICON_KEY, largeIcon);
  }

  /**
   * Brings the enabled state up to date.
   * @return <code>true</code> if the action is enabled.
   */
  public boolean updateEnabledState() {
    return isEnabled();
  }

  /**
   * Does the work of the action.
   */
  protected abstract void performAction();

  /**
   * Runs the action when its updated state allows it.
   * @param e The event.
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    if (updateEnabledState()) {
      performAction();
    }
  }
}
