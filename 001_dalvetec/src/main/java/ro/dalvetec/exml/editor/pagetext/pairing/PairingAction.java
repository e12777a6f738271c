package ro.dalvetec.exml.editor.pagetext.pairing;

import ro.dalvetec.exml.editor.yaml.completion.YamlEditorPage;

/**
 * The pairing action.
 */
public class PairingAction {

  /**
   * Creates the pairing action.
   */
  public PairingAction(YamlEditorPage yamlEditorPage) {
  }
}
