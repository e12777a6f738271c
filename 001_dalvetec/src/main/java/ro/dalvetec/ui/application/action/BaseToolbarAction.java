package ro.dalvetec.ui.application.action;

import java.awt.event.ActionEvent;

import javax.swing.Icon;
import javax.swing.JComponent;

import ro.dalvetec.i18n.Translator;

/**
 * A toolbar action of a view, that works in a component of the view and checks its state again
 * each time it runs.
 */
public abstract class BaseToolbarAction extends ActionBase {

  /**
   * The translator of the view actions.
   */
  protected static final Translator ACTION_SCOPE = translator;

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param opensDialog <code>true</code> when the action opens a dialog (its name ends with "...").
   * @param parentComponent The component the action works in, or <code>null</code>.
   */
  protected BaseToolbarAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean opensDialog, JComponent parentComponent) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog, parentComponent);
  }

  /**
   * Runs {@link #doActionPerformed(ActionEvent)}.
   *
   * @param e The event.
   */
  @Override
  protected void performAction(ActionEvent e) {
    doActionPerformed(e);
  }

  /**
   * Does the work of the action.
   *
   * @param e The event.
   */
  protected abstract void doActionPerformed(ActionEvent e);

  /**
   * Computes whether the action can run now, and enables it accordingly.
   *
   * @return <code>true</code> if the action is enabled.
   */
  protected boolean updateEnabledState() {
    return isEnabled();
  }
}
