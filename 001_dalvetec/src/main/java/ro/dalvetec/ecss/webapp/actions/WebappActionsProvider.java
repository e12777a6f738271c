package ro.dalvetec.ecss.webapp.actions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import ro.dalvetec.exml.workspace.api.editor.page.author.actions.AuthorActionsProvider;

/**
 * The webapp actions provider.
 */
public class WebappActionsProvider implements AuthorActionsProvider {
  /** The actions delegate. */
  private ActionsDelegate actionsDelegate;
  /** The default action groups registered on the page, in registration order. */
  private final List<DefaultEditorActions> registeredActions = new ArrayList<>();

  /**
   * Constructor.
   */
  public WebappActionsProvider(ActionsDelegate actionsDelegate) {
    this.actionsDelegate = actionsDelegate;
  }

  /**
   * Registers a group of default editor actions.
   *
   * @param actions The actions of the page.
   */
  public void registerActions(DefaultEditorActions actions) {
    registeredActions.add(actions);
  }

  /**
   * Gets the author common actions.
   */
  public Map<String, Object> getAuthorCommonActions() {
    return null;
  }

  /**
   * Gets the author extension actions.
   */
  public Map<String, Object> getAuthorExtensionActions() {
    return null;
  }

  /**
   * Invoke author extension action in context.
   */
  public void invokeAuthorExtensionActionInContext(Object object, int offset) {
  }
}
