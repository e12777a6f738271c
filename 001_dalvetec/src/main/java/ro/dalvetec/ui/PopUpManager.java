package ro.dalvetec.ui;

/**
 * The pop up manager.
 */
public class PopUpManager {

  /**
   * Private constructor, static access only.
   */
  private PopUpManager() {
  }
}
