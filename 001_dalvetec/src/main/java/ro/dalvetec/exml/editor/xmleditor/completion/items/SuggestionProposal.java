package ro.dalvetec.exml.editor.xmleditor.completion.items;

/**
 * The suggestion proposal.
 */
public class SuggestionProposal {
}
