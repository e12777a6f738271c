package ro.dalvetec.exml.editor.validate;

import java.util.List;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.scenario.BaseScenario;

/**
 * The validation assistant of an editor of the application: saves nothing itself, tells the
 * editor when a validation starts and ends, and stops when the editor asks it to.
 */
public class ValidationAssistant extends BaseValidationAssistant {
  /**
   * The editor manager of the validated editor.
   */
  private final DitaMapEditorManager editorManager;
  /**
   * Follows the validations.
   */
  private final ScanStatusListener scanStatusListener;

  /**
   * Constructor.
   *
   * @param editor The validated editor.
   * @param editorManager The editor manager of the editor.
   * @param scanStatusListener Follows the validations.
   */
  public ValidationAssistant(ValidationEditor editor, DitaMapEditorManager editorManager,
      ScanStatusListener scanStatusListener) {
    super(editor, editor.getFileSaver());
    this.editorManager = editorManager;
    this.scanStatusListener = scanStatusListener;
  }

  /**
   * @return The editor manager of the validated editor.
   */
  public DitaMapEditorManager getEditorManager() {
    return editorManager;
  }

  /**
   * Tells the listener when the validation starts and ends; a validation asked to stop gives no
   * problems.
   *
   * @see ro.dalvetec.exml.editor.validate.BaseValidationAssistant#validateNow(int, boolean, int, java.util.List)
   */
  @Override
  protected void validateNow(int checkType, boolean useScenarios, int reason, List<BaseScenario> scenarios) {
    if (scanStatusListener == null) {
      super.validateNow(checkType, useScenarios, reason, scenarios);
      return;
    }
    scanStatusListener.clearRequestToStopStatus();
    scanStatusListener.scanStarted();
    try {
      if (!scanStatusListener.checkRequestToStop()) {
        super.validateNow(checkType, useScenarios, reason, scenarios);
      }
    } finally {
      scanStatusListener.scanEnded();
    }
  }
}
