package ro.dalvetec.exml.editor.json.samples;

import ro.dalvetec.exml.editor.DitaMapEditorManager;
import ro.dalvetec.exml.editor.gb.generator.GenerateSampleJsonAction;
import ro.dalvetec.i18n.Translator;

/**
 * The "Generate Sample JSON Files" action of the Tools menu: generates instances of a JSON Schema
 * and opens the first one in the editors.
 */
public class GenerateSampleJsonFilesAction extends GenerateSampleJsonAction {

  /**
   * Constructor.
   *
   * @param editorManager The editors, where the first instance is opened.
   * @param translator The translator.
   * @param key The key of the action name.
   * @param category The category of the action.
   * @param enabled The enabled state the action starts with.
   */
  public GenerateSampleJsonFilesAction(DitaMapEditorManager editorManager, Translator translator,
      String key, String category, boolean enabled) {
    super(editorManager::open, translator, key, category, enabled);
  }
}
