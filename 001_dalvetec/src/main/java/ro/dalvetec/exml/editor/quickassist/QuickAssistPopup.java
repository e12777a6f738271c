package ro.dalvetec.exml.editor.quickassist;

/**
 * A popup used by the quick assist editor mechanism.
 */
public interface QuickAssistPopup {
  
  /**
   * Show the quick assist proposals.
   * 
   * @param burst burst flag.
   */
  void showQuickAssistProposals(boolean burst);
}
