package ro.dalvetec.exml.workspace.api.editor.page.author.actions;

import java.util.Map;

/**
 * The author actions provider.
 */
public interface AuthorActionsProvider {
  /**
   * Get author common actions.
   * @return The author common actions.
   */
  Map<String, Object> getAuthorCommonActions();

  /**
   * Get author extension actions.
   * @return The author extension actions.
   */
  Map<String, Object> getAuthorExtensionActions();

  /**
   * Invoke author extension action in context.
   * @param object The object.
   * @param offset The offset.
   */
  void invokeAuthorExtensionActionInContext(Object object, int offset);
}
