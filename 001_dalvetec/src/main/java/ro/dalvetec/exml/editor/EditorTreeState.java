package ro.dalvetec.exml.editor;

/**
 * The editor tree state.
 */
public interface EditorTreeState {

  /**
   * Tells the chooser whether the filtered tree has a selectable item left; choosers whose OK
   * button follows their own selection ignore it.
   *
   * @param flag <code>true</code> if an item can be selected.
   */
  default void setSelectionAvailable(boolean flag) {
  }
}
