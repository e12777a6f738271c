package ro.dalvetec.ecss.component.ui.actions;

import java.awt.event.ActionEvent;
import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import ro.dalvetec.ecss.component.AuthorComponent4;
import ro.dalvetec.ecss.component.AuthorEditorComponent;
import ro.dalvetec.ecss.dom.ContainerNode;
import ro.dalvetec.ecss.dom.ContentRange;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;

/**
 * An action of the author page, named by a key of the application's translations. It is made
 * either for the author component (the subclasses decide in
 * {@link #isApplicable(ContainerNode, ContentRange)} and work in
 * {@link #performComponentAction(ActionEvent)}) or for the editor component (they override
 * {@link #isEnabledFor(ContainerNode, ContentRange)} and {@link #performAction(ActionEvent)}).
 * The page enables it for the caret's place through
 * {@link #updateEnabled(ContainerNode, ContentRange)}.
 */
public class ComponentAction extends AbstractAction implements ContextSensitiveAction {
  /** The application's translations, that give the names and messages of the actions. */
  protected static final Translator translator = I18nSupport.getTranslator();

  /** The category of the action, the menu or toolbar it belongs to. */
  private final String category;

  /** The author component the action works on, or <code>null</code>. */
  protected AuthorComponent4 component;

  /** The editor component the action works on, or <code>null</code>. */
  protected AuthorEditorComponent editorComponent;

  /**
   * Constructor of an enabled action of the editor component.
   *
   * @param editorComponent The editor component.
   * @param key The key of the name of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   */
  public ComponentAction(AuthorEditorComponent editorComponent, String key, Icon largeIcon,
      Icon smallIcon) {
    this(editorComponent, key, largeIcon, smallIcon, null, true);
  }

  /**
   * Constructor of an enabled action of the editor component.
   *
   * @param editorComponent The editor component.
   * @param key The key of the name of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   */
  public ComponentAction(AuthorEditorComponent editorComponent, String key, Icon largeIcon,
      Icon smallIcon, String category) {
    this(editorComponent, key, largeIcon, smallIcon, category, true);
  }

  /**
   * Constructor of an action of the editor component.
   *
   * @param editorComponent The editor component.
   * @param key The key of the name of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public ComponentAction(AuthorEditorComponent editorComponent, String key, Icon largeIcon,
      Icon smallIcon, String category, boolean enabled) {
    this(key, largeIcon, smallIcon, category, enabled);
    this.editorComponent = editorComponent;
  }

  /**
   * Constructor of an enabled action of the author component.
   *
   * @param component The author component.
   * @param key The key of the name of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   */
  public ComponentAction(AuthorComponent4 component, String key, Icon largeIcon, Icon smallIcon,
      String category) {
    this(component, key, largeIcon, smallIcon, category, true);
  }

  /**
   * Constructor of an action of the author component.
   *
   * @param component The author component.
   * @param key The key of the name of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public ComponentAction(AuthorComponent4 component, String key, Icon largeIcon, Icon smallIcon,
      String category, boolean enabled) {
    this(key, largeIcon, smallIcon, category, enabled);
    this.component = component;
  }

  /**
   * Constructor.
   *
   * @param key The key of the name of the action.
   * @param largeIcon The toolbar icon, or <code>null</code>.
   * @param smallIcon The menu icon, or <code>null</code>.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  private ComponentAction(String key, Icon largeIcon, Icon smallIcon, String category,
      boolean enabled) {
    super(translator.getString(key), smallIcon);
    putValue(ACTION_COMMAND_KEY, key);
    putValue(LARGE_ICON_KEY, largeIcon);
    this.category = category;
    setEnabled(enabled);
  }

  /**
   * @return The category of the action, the menu or toolbar it belongs to.
   */
  public String getCategory() {
    return category;
  }

  /**
   * @param tooltip The tool tip text.
   */
  public void setTooltipText(String tooltip) {
    putValue(SHORT_DESCRIPTION, tooltip);
  }

  /**
   * Runs the action.
   *
   * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(ActionEvent e) {
    performAction(e);
  }

  /**
   * @param parent The node that holds the caret or the selection.
   * @param range The selected range, or the caret.
   * @return <code>true</code> if the action of the author component applies there. None applies
   * unless a subclass says so.
   */
  protected boolean isApplicable(ContainerNode parent, ContentRange range) {
    return false;
  }

  /**
   * Does the work of an action of the author component.
   *
   * @param e The event that started the action.
   */
  protected void performComponentAction(ActionEvent e) {
  }

  /**
   * @param parent The node that holds the caret or the selection.
   * @param range The selected range, or the caret.
   * @return <code>true</code> if the action may run there; by default, if it is applicable.
   */
  protected boolean isEnabledFor(ContainerNode parent, ContentRange range) {
    return isApplicable(parent, range);
  }

  /**
   * Runs the action: by default, the action of the author component.
   *
   * @param e The event that started the action.
   */
  protected void performAction(ActionEvent e) {
    performComponentAction(e);
  }

  /**
   * Enables the action where {@link #isEnabledFor(ContainerNode, ContentRange)} says it may run.
   *
   * @see ContextSensitiveAction#updateEnabled(ContainerNode, ContentRange)
   */
  @Override
  public void updateEnabled(ContainerNode parent, ContentRange range) {
    setEnabled(isEnabledFor(parent, range));
  }

  /**
   * Adds the action to a menu.
   *
   * @param menu The menu.
   * @param visibilityDependency Where the menu is shown; the item is added in every place.
   */
  public void addToMenu(JMenu menu, int visibilityDependency) {
    menu.add(this);
  }

  /**
   * Adds the action to a contextual menu.
   *
   * @param menu The menu.
   * @return The item made for the action.
   */
  public JMenuItem addToMenu(JPopupMenu menu) {
    return menu.add(this);
  }
}
