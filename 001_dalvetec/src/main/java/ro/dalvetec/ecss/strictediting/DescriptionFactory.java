package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.ecss.component.ControllerProvider;
import ro.dalvetec.ecss.edit.EditController;

/**
 * The description factory.
 */
public class DescriptionFactory {
  /** The controller provider. */
  private ControllerProvider controllerProvider;

  /** The value. */
  private Object value;

  /** The value2. */
  private Object value2;

  /**
   * Constructor.
   */
  public DescriptionFactory(ControllerProvider controllerProvider, Object value, Object value2) {
    this.controllerProvider = controllerProvider;
    this.value = value;
    this.value2 = value2;
  }

  /**
   * Gets the controller.
   */
  public EditController getController() {
    return null;
  }
}
