package ro.dalvetec.ecss.webapp;

import ro.dalvetec.ecss.component.ModelState;

/**
 * The caret model listener.
 */
public class CaretModelListener {
  /** The model state. */
  private ModelState modelState;

  /**
   * Constructor.
   */
  public CaretModelListener(ModelState modelState) {
    this.modelState = modelState;
  }
}
