package ro.dalvetec.ui.application.action;

/**
 * The abstract actions provider.
 */
public class AbstractActionsProvider {

  /**
   * Private constructor, static access only.
   */
  private AbstractActionsProvider() {
  }
}
