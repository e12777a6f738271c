package ro.dalvetec.exml.editor.proposals;

/**
 * Completion proposal.
 */
public interface CompletionProposal {}
