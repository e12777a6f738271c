package ro.dalvetec.ui.tree.state;

/**
 * The state changer.
 */
public class StateChanger {

  /**
   * Private constructor, static access only.
   */
  private StateChanger() {
  }
}
