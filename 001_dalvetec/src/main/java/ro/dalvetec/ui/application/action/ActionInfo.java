package ro.dalvetec.ui.application.action;

/**
 * The description of an action of a toolbar, known by its tag.
 */
public interface ActionInfo {

  /**
   * @return The tag (key) of the action.
   */
  String getTag();
}
