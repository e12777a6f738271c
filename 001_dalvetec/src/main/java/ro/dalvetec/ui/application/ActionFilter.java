package ro.dalvetec.ui.application;

/**
 * The action filter.
 */
public class ActionFilter {

  /**
   * Private constructor, static access only.
   */
  private ActionFilter() {
  }
}
