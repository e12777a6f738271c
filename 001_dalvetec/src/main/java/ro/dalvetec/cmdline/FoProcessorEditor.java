package ro.dalvetec.cmdline;

import ro.dalvetec.ui.ActionRegistry;

/**
 * FO Processor configuration dialog. This is a subclass so that we can have a
 * GUI for FO processors..
 */
public final class FoProcessorEditor
      extends CmdLineInfoEditor {
  /**
   * The unique instance.
   */
  private static CmdLineInfoEditor instance;

  /**
   * Gets the instance.
   * 
   * @return The instance.
   */
  public static CmdLineInfoEditor getInstance() {
    // Created on the first call and reused afterwards, so every caller shares one dialog and its
    // field values.
    if (instance == null) {
      instance = new FoProcessorEditor();
    }
    return instance;
  }

  /**
   * Constructor for instance.
   */
  private FoProcessorEditor() {
    // FO processors get no shortcut key, content type or console options.
    super(false, "FO_Processor");
  }

  /*
   * @see ro.dalvetec.cmdline.CmdLineInfoEditor#insertCommandVariables
   */
  @Override
  protected void insertCommandVariables(Object source) {
    ActionRegistry.getInstance().showEditorVariables(
        ActionRegistry.getInvoker(source, commandTextArea), commandTextArea, 9);
  }

  /**
   * Gets the help page ID.
   */
  @Override
  public String getHelpPageID() {
    return "preferences-fo-processors";
  }
}
