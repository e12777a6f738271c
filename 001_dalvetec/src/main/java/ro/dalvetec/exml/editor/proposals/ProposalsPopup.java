package ro.dalvetec.exml.editor.proposals;

/**
 * Proposals popup.
 */
public class ProposalsPopup {}
