package ro.dalvetec.ui.application.action;

import javax.swing.Icon;
import javax.swing.JComponent;
import ro.dalvetec.i18n.Translator;

/**
 * An action of a view, that may act on a component of the view.
 */
public abstract class ActionBase extends ToolbarAction {

  /**
   * The component the action works in, or <code>null</code>.
   */
  private final JComponent parentComponent;

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param category The category of the action.
   */
  public ActionBase(Translator translator, String key, String category) {
    this(translator, key, null, null, category, false, null);
  }

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   */
  public ActionBase(Translator translator, String key, Icon largeIcon, Icon smallIcon, String category) {
    this(translator, key, largeIcon, smallIcon, category, false, null);
  }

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
  public ActionBase(Translator translator, String key, Icon largeIcon, Icon smallIcon, String category,
      boolean opensDialog, JComponent parentComponent) {
    super(translator, key, largeIcon, smallIcon, category, opensDialog);
    this.parentComponent = parentComponent;
  }

  /**
   * @return The component the action works in, or <code>null</code>.
   */
  public JComponent getParentComponent() {
    return parentComponent;
  }
}
