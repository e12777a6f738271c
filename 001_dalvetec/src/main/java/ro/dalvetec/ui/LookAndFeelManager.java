package ro.dalvetec.ui;

/**
 * The look and feel manager.
 */
public class LookAndFeelManager {

  /**
   * Private constructor, static access only.
   */
  private LookAndFeelManager() {
  }
}
