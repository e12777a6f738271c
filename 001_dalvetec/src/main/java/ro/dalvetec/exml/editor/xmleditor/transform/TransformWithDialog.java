package ro.dalvetec.exml.editor.xmleditor.transform;

/**
 * Configure a transformation dialog.
 *
 */
public class TransformWithDialog extends ConfigureTransformationDialog {

  /**
   * Singleton instance.
   */
  private static TransformWithDialog instance;
  
  /**
   * Private constructor.
   */
  private TransformWithDialog() {
    super(false/*modal*/);
  }

  /**
   * Singleton pattern method.
   * @return The single instance.
   */
  public static synchronized TransformWithDialog getInstance() {
    // Created lazily as a non-modal dialog.
    if (instance == null) {
      instance = new TransformWithDialog();
    }
    // Every call re-applies these settings: the other button is hidden and the next reset is
    // skipped once.
    instance.otherButtonVisible = false;
    instance.setSuppressReset(false);
    instance.setTitleTag("Transform_with");
    instance.setOkButtonText(messages.getString("Apply_selected_scenarios"));
    instance.initialOkButtonText = messages.getString("Apply_selected_scenarios");
    return instance;
  }

  /**
   * Associates the checked scenarios with the edited document, closes and applies them to it: the
   * OK button applies the selected scenarios, and the dialog is not modal, so no caller waits to
   * apply them.
   *
   * @see ro.dalvetec.exml.editor.scenario.ScenariosDialog#doOk()
   */
  @Override
  public void doOk() {
    super.doOk();
    applySelected();
  }
}
