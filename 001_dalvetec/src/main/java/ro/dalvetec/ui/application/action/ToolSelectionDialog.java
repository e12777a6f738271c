package ro.dalvetec.ui.application.action;

/**
 * The tool selection dialog.
 */
public class ToolSelectionDialog {

  /**
   * Private constructor, static access only.
   */
  private ToolSelectionDialog() {
  }
}
