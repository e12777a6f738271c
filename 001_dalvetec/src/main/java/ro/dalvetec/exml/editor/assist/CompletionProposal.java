package ro.dalvetec.exml.editor.assist;

/**
 * Completion proposal.
 */
public interface CompletionProposal {}
