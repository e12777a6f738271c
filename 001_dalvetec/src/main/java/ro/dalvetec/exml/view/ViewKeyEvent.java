package ro.dalvetec.exml.view;

/**
 * A key event on a view.
 */
public class ViewKeyEvent extends ViewEvent {

  /**
   * The code of the key.
   */
  public final int keyCode;
  /**
   * The modifier keys that were down, <code>0</code> for none.
   */
  public final int modifiers;

  /**
   * @param keyCode The code of the key.
   * @param modifiers The modifier keys that were down, <code>0</code> for none.
   * @param shiftPressed <code>true</code> when Shift was down.
   * @param commandPressed <code>true</code> when the command key was down.
   */
  public ViewKeyEvent(int keyCode, int modifiers, boolean shiftPressed, boolean commandPressed) {
    super(PRESSED, 0, 0, shiftPressed, commandPressed);
    this.keyCode = keyCode;
    this.modifiers = modifiers;
  }
}
