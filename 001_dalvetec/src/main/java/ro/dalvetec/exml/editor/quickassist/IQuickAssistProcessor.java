package ro.dalvetec.exml.editor.quickassist;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;

/**
 * A processor that provides quick assist.
 */
@API(type=APIType.INTERNAL, src=SourceType.PUBLIC)
public interface IQuickAssistProcessor {
  
  /** The highest possible priority */
  short PRIORITY_HIGH = 0;
  
  /** The normal priority */
  short PRIORITY_NORMAL = 1;
  
  /** The low priority */
  short PRIORITY_LOW = 2;
  
  /**
   * Get the priority of this processor. Lower value means higher priority.
   * 
   * @return The priority.
   */
  short getPriority();
  
  /**
   * Checks whether the processor can provide quick assists for the provided 
   * <code>context</code> .
   * 
   * @param context  The quick assist context.
   * 
   * @return true if can provide quick assists, false otherwise.
   */
  boolean canAssist(IQuickAssistInvocationContext context);

  /**
   * Computes the quick assists for the provided <code>context</code> . 
   * 
   * @param context  The quick assist context.
   * 
   * @return An array of quick assist proposals for the context.
   */
  IQuickAssistProposal[] computeQuickAssistProposals(IQuickAssistInvocationContext context);

}
