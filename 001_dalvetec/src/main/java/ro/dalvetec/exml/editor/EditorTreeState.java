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

  /**
   * Presses the OK button of the chooser, as choosing an item of the tree does; a disabled OK
   * button does nothing.
   */
  void clickOkButton();

  /**
   * The OK key (Enter) was typed in the tree or its filter. The choosers whose OK button takes
   * the key themselves (the default button of their dialog) have nothing to do here.
   *
   * @param isReleased <code>true</code> when the key was released, <code>false</code> when pressed.
   */
  default void handleOk(boolean isReleased) {
  }
}
