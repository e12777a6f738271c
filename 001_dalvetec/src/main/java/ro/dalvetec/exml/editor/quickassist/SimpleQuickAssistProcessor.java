package ro.dalvetec.exml.editor.quickassist;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.exml.workspace.api.editor.page.WSEditorPage;

/**
 * Simple interface that provides quick assist.
 */
@API(type=APIType.INTERNAL, src=SourceType.PUBLIC)
public interface SimpleQuickAssistProcessor {

  /**
   * Get the priority of this processor. Lower value means higher priority.
   * 
   * @return The priority.
   */
  default short getPriority() {
    // With the default of 1, the manager's ascending sort places this processor after
    // PRIORITY_HIGH (0) processors and before PRIORITY_LOW (2) ones.
    return IQuickAssistProcessor.PRIORITY_NORMAL;
  }

  /**
   * Verifies if quick assist proposals can be computed at the given offset.
   * 
   * @param editorPage Editor page.
   * @param offset Offset.
   * @return <code>true</code> if this processor can compute quick assist proposals here, <code>false</code> otherwise.
   */
  boolean canAssist(WSEditorPage editorPage, int offset);
  
  /**
   * Computes the quick assist proposals.
   * 
   * @param editorPage Editor page.
   * @param offset Offset.
   * @return Quick assist proposals.
   */
  IQuickAssistProposal[] computeQuickAssistProposals(WSEditorPage editorPage, int offset);
  
}
