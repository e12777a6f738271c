package ro.dalvetec.exml.view;

/**
 * A mouse event on a view.
 */
public class ViewMouseEvent extends ViewEvent {

  /**
   * The number of clicks.
   */
  private final int clickCount;
  /**
   * <code>true</code> when the event opens the contextual menu on this platform.
   */
  private final boolean popupTrigger;
  /**
   * <code>true</code> once a handler used the event.
   */
  private boolean consumed;

  /**
   * @param state The kind of event, one of the constants of {@link ViewEvent}.
   * @param x The x in view coordinates.
   * @param y The y in view coordinates.
   * @param shiftPressed <code>true</code> when Shift was down.
   * @param commandPressed <code>true</code> when the command key was down.
   * @param clickCount The number of clicks.
   * @param popupTrigger <code>true</code> when the event opens the contextual menu.
   */
  public ViewMouseEvent(int state, int x, int y, boolean shiftPressed, boolean commandPressed,
      int clickCount, boolean popupTrigger) {
    super(state, x, y, shiftPressed, commandPressed);
    this.clickCount = clickCount;
    this.popupTrigger = popupTrigger;
  }

  /**
   * @return The number of clicks.
   */
  public int getClickCount() {
    return clickCount;
  }

  /**
   * @return <code>true</code> when the event opens the contextual menu on this platform.
   */
  public boolean isPopupTrigger() {
    return popupTrigger;
  }

  /**
   * Marks the event as used, so that no other handler acts on it.
   */
  public void consume() {
    consumed = true;
  }

  /**
   * @return <code>true</code> once a handler used the event.
   */
  public boolean isConsumed() {
    return consumed;
  }
}
