package ro.dalvetec.exml.project.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;

import ro.dalvetec.exml.project.ProjectView;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * Base of the actions of the project view: a Swing action that knows the view it works on and
 * runs {@link #performAction(ActionEvent)} when triggered.
 */
public abstract class ProjectAction extends AbstractAction {

  /**
   * The application messages.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * The project view the action works on.
   */
  protected final ProjectView projectView;

  /**
   * The category of the action, as the action lists group them, may be <code>null</code>.
   */
  private final String category;

  /**
   * Constructor for an action whose name is the translation of its key.
   *
   * @param projectView The project view.
   * @param key The key of the action, its name is the translation of the key.
   * @param largeIcon The large icon, may be <code>null</code>.
   * @param smallIcon The small icon, may be <code>null</code>.
   */
  public ProjectAction(ProjectView projectView, String key, Icon largeIcon, Icon smallIcon) {
    this(projectView, key, translator.getString(key), null, largeIcon, smallIcon, true);
  }

  /**
   * Constructor for an action with a name already translated.
   *
   * @param projectView The project view.
   * @param name The name shown for the action.
   * @param icon The icon, may be <code>null</code>.
   * @param key The key of the action.
   */
  public ProjectAction(ProjectView projectView, String name, Icon icon, String key) {
    this(projectView, key, name, null, null, icon, true);
  }

  /**
   * Constructor.
   *
   * @param projectView The project view.
   * @param key The key of the action.
   * @param name The name shown for the action.
   * @param largeIcon The large icon, may be <code>null</code>.
   * @param smallIcon The small icon, may be <code>null</code>.
   * @param enabled <code>true</code> if the action starts enabled.
   */
  public ProjectAction(ProjectView projectView, String key, String name, Icon largeIcon,
      Icon smallIcon, boolean enabled) {
    this(projectView, key, name, null, largeIcon, smallIcon, enabled);
  }

  /**
   * Constructor.
   *
   * @param projectView The project view.
   * @param key The key of the action.
   * @param name The name shown for the action.
   * @param category The category of the action, may be <code>null</code>.
   * @param largeIcon The large icon, may be <code>null</code>.
   * @param smallIcon The small icon, may be <code>null</code>.
   * @param enabled <code>true</code> if the action starts enabled.
   */
  public ProjectAction(ProjectView projectView, String key, String name, String category,
      Icon largeIcon, Icon smallIcon, boolean enabled) {
    super(name);
    this.projectView = projectView;
    this.category = category;
    putValue(Action.ACTION_COMMAND_KEY, key);
    putValue(Action.SHORT_DESCRIPTION, name);
    if (largeIcon != null) {
      putValue(Action.LARGE_ICON_KEY, largeIcon);
    }
    if (smallIcon != null) {
      putValue(Action.SMALL_ICON, smallIcon);
    }
    setEnabled(enabled);
  }

  /**
   * Runs the action.
   *
   * @param e The event that triggered it.
   */
  protected abstract void performAction(ActionEvent e);

  /**
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    performAction(e);
  }

  /**
   * Tells if the action applies to the current selection of the view.
   *
   * @param flags What the selection holds, as the view describes it.
   * @return <code>true</code>; the actions that apply only to some selections override it.
   */
  public boolean isApplicable(int flags) {
    return true;
  }

  /**
   * Tells if the action is enabled for the types of the selected files.
   *
   * @param fileTypes The types of the selected files.
   * @return What {@link #isApplicable(int)} gives for them.
   */
  public boolean isEnabledFor(int fileTypes) {
    return isApplicable(fileTypes);
  }

  /**
   * @return The key of the action.
   */
  public String getKey() {
    return (String) getValue(Action.ACTION_COMMAND_KEY);
  }

  /**
   * @return The category of the action, may be <code>null</code>.
   */
  public String getCategory() {
    return category;
  }

  /**
   * Sets the small icon.
   *
   * @param icon The icon.
   */
  public void setIcon(Icon icon) {
    putValue(Action.SMALL_ICON, icon);
  }

  /**
   * Sets the name shown for the action.
   *
   * @param name The name.
   */
  public void setName(String name) {
    putValue(Action.NAME, name);
  }

  /**
   * Sets the tool tip of the action.
   *
   * @param text The tool tip text.
   */
  public void setTooltipText(String text) {
    putValue(Action.SHORT_DESCRIPTION, text);
  }
}
