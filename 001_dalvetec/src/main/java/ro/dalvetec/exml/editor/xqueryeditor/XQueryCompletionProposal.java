package ro.dalvetec.exml.editor.xqueryeditor;

/**
 * X query completion proposal.
 */
public interface XQueryCompletionProposal {}
