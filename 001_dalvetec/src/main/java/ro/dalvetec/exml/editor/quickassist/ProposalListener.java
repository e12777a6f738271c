package ro.dalvetec.exml.editor.quickassist;

import java.util.List;

/**
 * Listener for quick assist proposal list changes. 
 */
public interface ProposalListener {

  /**
   * This method is called every time the proposals list is changed.
   *
   * @param proposals the new list of proposals.
   * @param start the start offset where the changes take place.
   * @param end the end offset where the changes take place.
   */
  void onProposalsChanged(List<IQuickAssistProposal> proposals, int start, int end);

}
