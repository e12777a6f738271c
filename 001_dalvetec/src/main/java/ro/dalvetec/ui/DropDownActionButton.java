package ro.dalvetec.ui;

/**
 * A drop down button of a list of actions, whose chosen action becomes the action of the button.
 */
public class DropDownActionButton extends DropDownButton {

  /**
   * Constructor.
   *
   * @param showArrow    <code>true</code> to show the arrow part.
   * @param showText     <code>true</code> to show the text of the action.
   * @param flat         <code>true</code> to paint no border until rolled over.
   * @param selectChosen <code>true</code> when a chosen action becomes the button's action.
   */
  public DropDownActionButton(boolean showArrow, boolean showText, boolean flat,
      boolean selectChosen) {
    super(null, null, showArrow, showText, flat, true);
  }
}
