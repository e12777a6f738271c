package ro.dalvetec.exml.view;

/**
 * An input event on a view, in view coordinates, free of any user interface toolkit.
 */
public class ViewEvent {

  /**
   * A mouse button was pressed.
   */
  public static final int PRESSED = 1;
  /**
   * A mouse button was released.
   */
  public static final int RELEASED = 2;
  /**
   * A mouse button was clicked.
   */
  public static final int CLICKED = 3;
  /**
   * The mouse moved.
   */
  public static final int MOVED = 4;
  /**
   * The mouse moved with a button pressed.
   */
  public static final int DRAGGED = 5;

  /**
   * The kind of event, one of the constants above.
   */
  private final int state;
  /**
   * The x in view coordinates.
   */
  private final int x;
  /**
   * The y in view coordinates.
   */
  private final int y;
  /**
   * <code>true</code> when Shift was down.
   */
  private final boolean shiftPressed;
  /**
   * <code>true</code> when the command key (Ctrl, or Meta on Mac) was down.
   */
  private final boolean commandPressed;

  /**
   * @param state The kind of event, one of the constants above.
   * @param x The x in view coordinates.
   * @param y The y in view coordinates.
   * @param shiftPressed <code>true</code> when Shift was down.
   * @param commandPressed <code>true</code> when the command key was down.
   */
  public ViewEvent(int state, int x, int y, boolean shiftPressed, boolean commandPressed) {
    this.state = state;
    this.x = x;
    this.y = y;
    this.shiftPressed = shiftPressed;
    this.commandPressed = commandPressed;
  }

  /**
   * @return The kind of event: {@link #PRESSED}, {@link #RELEASED}, {@link #CLICKED},
   * {@link #MOVED} or {@link #DRAGGED}.
   */
  public int getState() {
    return state;
  }

  /**
   * @return The x in view coordinates.
   */
  public int getX() {
    return x;
  }

  /**
   * @return The y in view coordinates.
   */
  public int getY() {
    return y;
  }

  /**
   * @return <code>true</code> when Shift was down.
   */
  public boolean isShiftPressed() {
    return shiftPressed;
  }

  /**
   * @return <code>true</code> when the command key (Ctrl, or Meta on Mac) was down.
   */
  public boolean isCommandPressed() {
    return commandPressed;
  }
}
