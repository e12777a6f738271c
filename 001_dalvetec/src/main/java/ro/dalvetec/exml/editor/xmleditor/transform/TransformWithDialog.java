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
}
