package ro.dalvetec.ecss.strictediting;

import ro.dalvetec.exml.editor.yaml.completion.YamlCompletionHandler;

/**
 * The delete caret navigator.
 */
public class DeleteCaretNavigator {
  /**
   * Gets the instance.
   */
  public static YamlCompletionHandler getInstance() {
    return null;
  }
}
