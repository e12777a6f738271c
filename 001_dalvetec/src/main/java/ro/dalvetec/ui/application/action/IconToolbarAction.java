package ro.dalvetec.ui.application.action;

import javax.swing.Icon;
import javax.swing.JComponent;

import ro.dalvetec.i18n.Translator;

/**
 * A toolbar action with a large and a small icon, that works in a component.
 */
public abstract class IconToolbarAction extends ActionBase {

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
  public IconToolbarAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean opensDialog, JComponent parentComponent) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog, parentComponent);
  }
}
