package ro.dalvetec.contentcompletion.editor;

import ro.dalvetec.exml.editor.layout.EditorLayoutInfo;

/**
 * Handles a proposal for the internal use of CC mechanism.
 */
public interface ProposalHandler {
  /**
   * Handles the proposal.
   * 
   * @param proposal The proposal.
   * @param contextclass The context of the proposal.
   */
  public void handle(EditableTextComponent proposal, EditorLayoutInfo contextclass);
}
