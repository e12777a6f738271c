package ro.dalvetec.exml.base;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;

import ro.dalvetec.exml.controllers.ActionController;
import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.EditorManagerAdapter;
import ro.dalvetec.exml.editor.EditorPageHost;
import ro.dalvetec.i18n.I18nSupport;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.DelegatingAction;
import ro.dalvetec.ui.application.action.ToolbarAction;

/**
 * The base of the toolbars of the main window: it keeps the toolbar actions and components and
 * refreshes the toolbar each time another editor page is selected. As the controller of its
 * actions, it hands each of them the action of the same category and key of the current editor.
 */
public abstract class ToolbarBase extends ActionController {

  /**
   * The translated messages.
   */
  protected static final Translator translator = I18nSupport.getTranslator();

  /**
   * The components of the toolbar.
   */
  protected JComponent[] components = new JComponent[0];

  /**
   * The actions of the toolbar; <code>null</code> entries stand for separators.
   */
  protected List actions = new ArrayList();

  /**
   * The actions that toggle options, shown in the menu of the toolbar.
   */
  protected List toggleActions = new ArrayList();

  /**
   * The selected editor page, <code>null</code> when no editor is open.
   */
  private EditorPageHost currentPage;

  /**
   * @param editorManager The editors the toolbar acts on, may be <code>null</code>.
   */
  protected ToolbarBase(DitaMapEditorManager editorManager) {
    super(editorManager, null);
    if (editorManager != null) {
      editorManager.addEditorManagerListener(new EditorManagerAdapter() {
        @Override
        public void editorSelected(EditorPageHost pageHost) {
          currentPage = pageHost;
          refreshState();
        }
      });
    }
  }

  /**
   * @param actions The actions of the toolbar; <code>null</code> entries stand for separators.
   */
  protected void setToolbarActions(List actions) {
    this.actions = actions;
    List<ToolbarAction> delegating = new ArrayList<>();
    for (Object action : actions) {
      if (action instanceof DelegatingAction) {
        delegating.add((ToolbarAction) action);
      }
    }
    setActions(delegating);
    initialize();
  }

  /**
   * @return The actions of the toolbar; <code>null</code> entries stand for separators.
   */
  public List getToolbarActions() {
    return actions;
  }

  /**
   * @param toggleActions The actions that toggle options, shown in the menu of the toolbar.
   */
  protected void setToggleActions(List toggleActions) {
    this.toggleActions = toggleActions;
  }

  /**
   * @return The selected editor page, <code>null</code> when no editor is open.
   */
  protected EditorPageHost getCurrentPage() {
    return currentPage;
  }

  /**
   * Brings the toolbar up to date with the selected editor page, called each time another page
   * is selected. The actions follow the page by themselves, so the base toolbar has nothing of its
   * own to refresh; toolbars whose content depends on the page override this.
   */
  protected void refreshState() {
    // Nothing of its own to refresh.
  }

  /**
   * @param visible <code>true</code> to show the components of the toolbar.
   */
  public void setContentVisible(boolean visible) {
    for (JComponent component : components) {
      component.setVisible(visible);
    }
  }

  /**
   * Hides the components of the toolbar.
   */
  public void hideContent() {
    setContentVisible(false);
  }

  /**
   * Shows the components of the toolbar.
   */
  public void showContent() {
    setContentVisible(true);
  }
}
