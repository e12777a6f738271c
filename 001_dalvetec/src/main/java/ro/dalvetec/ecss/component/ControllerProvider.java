package ro.dalvetec.ecss.component;

import ro.dalvetec.ecss.edit.EditController;

/**
 * Gives the edit controller of a document.
 */
public interface ControllerProvider {
  /**
   * @return The edit controller.
   */
  EditController getController();
}
