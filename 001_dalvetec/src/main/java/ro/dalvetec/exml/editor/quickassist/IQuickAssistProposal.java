package ro.dalvetec.exml.editor.quickassist;

import ro.dalvetec.annotations.api.API;
import ro.dalvetec.annotations.api.APIType;
import ro.dalvetec.annotations.api.SourceType;
import ro.dalvetec.contentcompletion.editor.InlineProposal;

/**
 * A quick assist proposal.
 */
@API(type=APIType.INTERNAL, src=SourceType.PUBLIC)
public interface IQuickAssistProposal<I> extends InlineProposal {

  /**
   * Execute the proposal command.
   */
  void apply();

  /**
   * {@inheritDoc}
   */
  int[] getSelection();
  
  /**
   * Returns the icon for the proposal display string. May be null.
   * 
   * @return The image for the proposal display string.
   */
  I getImage();
  
  /**
   * Returns the group to which this proposal belongs.
   * 
   * @return parent group.
   */
  QuickAssistProposalGroup getParentGroup();

  /**
   * Is quick fix.
   */
  boolean isQuickFix();
}
