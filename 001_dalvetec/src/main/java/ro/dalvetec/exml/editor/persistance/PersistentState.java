package ro.dalvetec.exml.editor.persistance;

/**
 * The persistent state.
 */
public class PersistentState {

  /**
   * Creates the persistent state.
   */
  public PersistentState(Object object, Object object2) {
  }
}
