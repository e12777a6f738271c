package ro.dalvetec.contentcompletion.editor;

/**
 * Called to notify about different completion events. 
 */
public interface CompletionTriggerListener {
  
  /**
   * Called after completion was triggered. 
   * @param chr The completion char.
   */
  void onCharTyped(char chr);
  
  /**
   * Called when the CC popup must be hidden.
   */
  void hidePopup();
}
