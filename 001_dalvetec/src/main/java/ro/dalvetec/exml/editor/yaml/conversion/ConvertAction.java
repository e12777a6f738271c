package ro.dalvetec.exml.editor.yaml.conversion;

import java.awt.event.ActionEvent;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.i18n.Translator;
import ro.dalvetec.ui.application.action.ToolAction;

/**
 * Action that opens the JSON/YAML conversion dialog.
 */
public class ConvertAction extends ToolAction {

  /**
   * Transient, so serializing the action does not try to serialize the editor manager.
   */
  private final transient DitaMapEditorManager editor;
  private final String sourceFormat;
  private final String targetFormat;

  /**
   * @param editor The editor manager used to open the converted files.
   * @param sourceFormat The format to convert from.
   * @param targetFormat The format to convert to.
   * @param t The translator.
   * @param i18nString The key of the action name.
   * @param category The category of the action.
   * @param mustBeEnabled The enabled flag passed to the base action.
   */
  public ConvertAction(DitaMapEditorManager editor, String sourceFormat, String targetFormat,
                       Translator t, String i18nString, String category, boolean mustBeEnabled) {
    super(t, i18nString, null, null, category, mustBeEnabled);
    this.editor = editor;
    this.sourceFormat = sourceFormat;
    this.targetFormat = targetFormat;
  }

  @Override
  protected void performAction(ActionEvent event) {
    // show may return a dialog built by an earlier call for the same source format, with its field
    // values kept.
    ConvertDialog.show(sourceFormat, targetFormat, editor).execute();
  }
}
