package ro.dalvetec.exml.schemaassociation.actions.editor;

import javax.swing.ImageIcon;

/**
 * An action of an editor that tells itself whether it can run: it is enabled while it is
 * available, and runs only then.
 */
public abstract class EditorAction extends ro.dalvetec.exml.schemaassociation.EditorAction {
  /**
   * Constructor.
   *
   * @param key The key of the name of the action.
   * @param largeIcon The large icon.
   * @param smallIcon The small icon.
   * @param context The context of actions the action belongs to.
   */
  public EditorAction(String key, ImageIcon largeIcon, ImageIcon smallIcon, String context) {
    super(key, largeIcon, smallIcon, context);
  }

  /**
   * @return <code>true</code> if the action can run now; by default while it is enabled.
   */
  public boolean isActionAvailable() {
    return isEnabled();
  }

  /**
   * Enables the action while it is available.
   *
   * @return <code>true</code> if the action is enabled.
   */
  @Override
  public boolean updateEnabledState() {
    setEnabled(isActionAvailable());
    return isEnabled();
  }
}
