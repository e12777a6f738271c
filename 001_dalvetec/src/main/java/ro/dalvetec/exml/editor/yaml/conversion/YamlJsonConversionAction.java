package ro.dalvetec.exml.editor.yaml.conversion;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.i18n.Translator;

/**
 * The "YAML to JSON" and "JSON to YAML" actions of the Tools menu: they open the conversion
 * dialog of their formats.
 */
public class YamlJsonConversionAction extends ConvertAction {

  /**
   * Constructor.
   *
   * @param editor The editor manager used to open the converted files.
   * @param sourceFormat The format to convert from.
   * @param targetFormat The format to convert to.
   * @param t The translator.
   * @param i18nString The key of the action name.
   * @param category The category of the action.
   * @param mustBeEnabled The enabled state the action starts with.
   */
  public YamlJsonConversionAction(DitaMapEditorManager editor, String sourceFormat,
      String targetFormat, Translator t, String i18nString, String category,
      boolean mustBeEnabled) {
    super(editor, sourceFormat, targetFormat, t, i18nString, category, mustBeEnabled);
  }
}
