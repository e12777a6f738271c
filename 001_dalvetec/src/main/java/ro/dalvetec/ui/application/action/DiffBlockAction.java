package ro.dalvetec.ui.application.action;

import javax.swing.Icon;

import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.ActionContext;

/**
 * An action that moves between the blocks of differences of a comparison; it is given its
 * context, and the number of sides compared, before it runs.
 */
public abstract class DiffBlockAction extends ToolbarAction {

  /**
   * The context the action works in.
   */
  private ActionContext context;

  /**
   * The number of sides compared.
   */
  private int sides;

  /**
   * Constructor.
   *
   * @param translator The translator of the name.
   * @param key The key of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   * @param context The context the action works in.
   */
  public DiffBlockAction(Translator translator, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled, ActionContext context) {
    super(translator, key, largeIcon, smallIcon, category, enabled);
    this.context = context;
  }

  /**
   * Sets the context the action works in.
   *
   * @param context The context.
   * @param sides The number of sides compared.
   */
  public void initialize(ActionContext context, int sides) {
    this.context = context;
    this.sides = sides;
  }

  /**
   * @return The context the action works in.
   */
  public ActionContext getContext() {
    return context;
  }

  /**
   * @return The number of sides compared.
   */
  public int getSides() {
    return sides;
  }
}
