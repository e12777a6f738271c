package ro.dalvetec.svn.repository.actions;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JTree;
import javax.swing.tree.TreePath;

import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.svn.SVNContext;
import ro.dalvetec.svn.SvnActionListener;
import ro.dalvetec.svn.support.ActionId;

/**
 * Base of the actions of the repository browser: they work on the paths selected in the browser
 * and are disabled while an operation runs.
 */
public abstract class RepositoryAction extends AbstractAction implements SvnActionListener {

  /**
   * The messages of the actions.
   */
  protected static final Translator messages = I18nSupport.getTranslator();

  /**
   * The SVN client.
   */
  protected final SVNContext context;

  /**
   * The repository browser.
   */
  protected final JComponent view;

  /**
   * The group of the browser roots the action works on.
   */
  protected final int rootGroup;

  /**
   * The help key of the action.
   */
  protected final String helpKey;

  /**
   * The category of the action.
   */
  protected final String category;

  /**
   * True while an operation runs.
   */
  protected boolean busy;

  /**
   * Constructor.
   *
   * @param name The name.
   * @param smallIcon The menu icon, may be null.
   * @param largeIcon The toolbar icon, may be null.
   * @param context The SVN client.
   * @param view The repository browser.
   * @param rootGroup The group of the browser roots.
   * @param helpKey The help key.
   * @param category The category.
   */
  protected RepositoryAction(String name, Icon smallIcon, Icon largeIcon, SVNContext context,
      JComponent view, int rootGroup, String helpKey, String category) {
    super(name, smallIcon);
    if (largeIcon != null) {
      putValue(LARGE_ICON_KEY, largeIcon);
    }
    this.context = context;
    this.view = view;
    this.rootGroup = rootGroup;
    this.helpKey = helpKey;
    this.category = category;
    context.getNotifier().addActionListener(this);
  }

  /**
   * Constructor for an action with no icon.
   */
  protected RepositoryAction(String name, SVNContext context, JComponent view, int rootGroup,
      String helpKey, String category) {
    this(name, null, null, context, view, rootGroup, helpKey, category);
  }

  /**
   * @return The identifier of the action.
   */
  public abstract ActionId getActionId();

  /**
   * Enables the action for the current selection.
   */
  public abstract void updateEnabledState();

  /**
   * Runs the action.
   *
   * @param actionEvent The event.
   */
  protected abstract void performAction(ActionEvent actionEvent);

  @Override
  public void actionPerformed(ActionEvent e) {
    performAction(e);
  }

  /**
   * @return The paths selected in the browser, an empty array when there are none.
   */
  protected TreePath[] getSelectedPaths() {
    TreePath[] paths = view instanceof JTree ? ((JTree) view).getSelectionPaths() : null;
    return paths != null ? paths : new TreePath[0];
  }

  /**
   * @param name The name shown.
   */
  public void setName(String name) {
    putValue(NAME, name);
  }

  @Override
  public String getClientName() {
    return "SVN_client";
  }

  @Override
  public void onStateChanged(boolean isRunningAction) {
    busy = isRunningAction;
    updateEnabledState();
  }

  @Override
  public void onFinish() {
    busy = false;
    updateEnabledState();
  }
}
